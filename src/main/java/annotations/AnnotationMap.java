/*
 * Holds a kind code and a hash map that either maps annotation types to annotations or serves as
 * an intern table for NamedEntry keys. merge combines two maps so that the primary's annotations
 * override the secondary's for the same annotation type.
 */
package annotations;

import serial.ErrorHandler;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.HashMap;

public final class AnnotationMap implements ErrorHandler {
  public final int kind;
  public HashMap annotations;

  /**
   * Leaves annotations null, so getAnnotation returns null and size returns 0 until a map is
   * assigned; the boolean is not read.
   */
  public AnnotationMap(int kind, boolean withoutMap) {
    this.kind = kind;
  }

  /**
   * Returns an argument unchanged when the other is null or holds no annotations, so a new
   * instance is built only when both have entries; e.g. secondary {A:a2, B:b} and primary {A:a1}
   * give {A:a1, B:b}.
   */
  public static AnnotationMap merge(AnnotationMap primary, AnnotationMap secondary) {
    if(primary == null) {
      return secondary;
    }

    HashMap map = primary.annotations;
    if(map == null || map.isEmpty()) {
      return secondary;
    }

    if(secondary == null) {
      return primary;
    }

    map = secondary.annotations;
    if(map == null || map.isEmpty()) {
      return primary;
    }

    // Annotations of the primary map win over those of the secondary one
    HashMap merged = new HashMap();
    // Entries are re-keyed by annotationType(), so the result is looked up by type whatever keys
    // the inputs used.
    for(Annotation annotation : (Collection<Annotation>) secondary.annotations.values()) {
      merged.put(annotation.annotationType(), annotation);
    }

    for(Annotation annotation : (Collection<Annotation>) primary.annotations.values()) {
      merged.put(annotation.annotationType(), annotation);
    }

    return new AnnotationMap(merged);
  }

  /**
   * The first entry stored for a given key is returned for every later equal argument; requires
   * annotations to be non-null.
   */
  public NamedEntry internElement(NamedEntry entry) {
    HashMap map = this.annotations;
    NamedEntry existing = (NamedEntry) map.get(entry);
    if(existing != null) {
      return existing;
    }

    map.put(entry, entry);
    return entry;
  }

  @Override
  public Annotation getAnnotation(Class type) {
    HashMap map = this.annotations;
    if(map == null) {
      return null;
    }

    return (Annotation) map.get(type);
  }

  @Override
  public int size() {
    HashMap map = this.annotations;
    if(map == null) {
      return 0;
    }

    return map.size();
  }

  @Override
  public String toString() {
    String text;
    // Only kind 3, the kind set by the map-taking constructor, prints the map contents; other
    // kinds use Object's identity string.
    if(this.kind != 3) {
      return super.toString();
    }

    HashMap map = this.annotations;
    if(map == null) {
      text = "[null]";
    }
    else {
      text = map.toString();
    }

    return text;
  }

  public AnnotationMap(int kind) {
    this.kind = kind;
    // Every kind starts with an empty map, so size is 0 until entries are added.
    switch(kind) {
      case 2:
        this.annotations = new HashMap();
        return;
      case 4:
        this.annotations = new HashMap();
        return;
      default:
        this.annotations = new HashMap();
        new HashMap();
        return;
    }
  }

  public AnnotationMap(HashMap annotations) {
    this.kind = 3;
    this.annotations = annotations;
  }
}
