package app.tabs;

import androidx.fragment.app.O0O0O0oo_2;

import java.util.concurrent.CopyOnWriteArrayList;

import app.func.BaseFunction;

/** Class representing event holder. */
public final class ListenerHolder {
  public final CopyOnWriteArrayList listeners;
  public BaseFunction owner;
  public int eventType;
  public Object payload;
  /**
   * False only for the owner constructor. The (type, value) constructor sets it true.
   */
  public boolean handled;

  /** Basic constructor */
  public ListenerHolder( boolean handled) {
    this.handled = handled;
    // Every holder starts with its own empty listener list.
    this.listeners = new CopyOnWriteArrayList();
  }

  /**
   * Constructor for event type 5.
   *
   * @param owner owner carried with the event
   */
  public ListenerHolder(O0O0O0oo_2 owner) {
    this(false);
    // Type 5 always carries the owner as its payload.
    this.eventType = 5;
    this.payload = owner;
  }

  /**
   * Constructor copying params.
   *
   * @param type event type
   * @param value value to carry with the event
   */
  public ListenerHolder(    int type, Object value) {
    this(true);
    this.eventType = type;
    this.payload = value;
  }
}
