/*
 * Holds either an Android notification bar or annotation-resolution state in the same six loosely
 * typed fields, chosen by which constructor is used. The view constructor stores views that
 * setupLayout arranges, and animateOut later fades and slides the bar away once. The other
 * constructors store a raw class, a class lookup, bindings and a ProcessorContext; buildInstance
 * reads them to merge annotations through addAnnotationsFor, addAnnotationArray and
 * applyAnnotation. The shown flag is shared: it guards animateOut in the view case and decides
 * whether a class's own annotations are read in the reflection case. collectClasses and
 * collectSuperTypes are standalone walks that gather the distinct raw types of a type hierarchy.
 */
package app.ui.snack;

import util.Feature;
import util.ProcessorContext;
import app.util.ResolvedType;
import util.SerializerConfig;

import serial.AnnotationMap;
import serial.AnnotationUtils;

import app.task.ActionRunnable;

import policy.Policy;
import policy.Visibility;

import typing.TypingMode;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import introspect.ClassLookup;
import introspect.ProxyClassLookup;
import introspect.AnnotationSet;
import introspect.AnnotationSets;
import introspect.AnnotatedClass;
import introspect.MethodRef;
import introspect.TypeContext;

import text.IndentStringUtils;

import types.ResolvedGenericType;
import types.AnnotationCollector;

import config.TypeResolver;
import config.ReflectionSource;

/**
 * A Snackbar-style notification view that slides in from the bottom of the
 * screen. Also hosts helpers that collect class annotations and resolve types.
 */
public final class SnackbarView {
    /**
     * The message TextView in the view constructor, the raw Class in the reflection constructors,
     * and left null by the SerializerConfig constructor.
     */
    public Object type;
    /**
     * The bar LinearLayout for views; otherwise the ProcessorContext from themeAttributes, where
     * null means annotations are disabled and buildInstance returns an empty set.
     */
    public final Object bar;
    /**
     * The root FrameLayout, a TypeContext, type bindings or AnnotationCollector.EMPTY, depending
     * on the constructor.
     */
    public final Object container;
    /**
     * The Android Context for views; otherwise a SerializerConfig, a ClassLookup or the owning
     * TypeResolver, which buildInstance casts to ClassLookup.
     */
    public final Object context;
    /**
     * The ViewManager for views, a combined Visibility, or the class returned by the lookup for
     * the raw type, which buildInstance merges first.
     */
    public final Object manager;
    /**
     * For views it starts true and animateOut clears it, so the exit runs once; for reflection it
     * is true only when annotations are on and the class is not final.
     */
    public boolean shown;

    /**
     * Stores the views as built by the caller; the fontIcon argument is not kept in any field.
     */
    public SnackbarView(Context context, FrameLayout root, LinearLayout bar, TextView message, ViewManager manager,
            View fontIcon) {
        this.shown = true;
        this.context = context;
        this.container = root;
        this.bar = bar;
        this.type = message;
        this.manager = manager;
    }

    /**
     * Depth-first walk that appends each distinct raw class once, matching by rawType with a
     * linear scan. Interfaces are visited through collectSuperTypes before the superclass
     * recursion. Object and Enum end the walk and are never added. With z false the starting type
     * is skipped but its supertypes still are added. Example: B extends A implements I, with z
     * true, gives [B, I, then I's superinterfaces, A, then A's interfaces].
     */
    public static void collectClasses(ResolvedType resolvedType, ArrayList out, boolean z) {
        Class cls = resolvedType.rawType;
        if (cls == Object.class || cls == Enum.class) {
            return;
        }
        if (z) {
            int size = out.size();
            for (int i = 0; i < size; i++) {
                if (((ResolvedType) out.get(i)).rawType == cls) {
                    return;
                }
            }
            out.add(resolvedType);
        }
        // Every type reached here must be a ResolvedGenericType, or the cast throws.
        ResolvedType[] interfaces = ((ResolvedGenericType) resolvedType).interfaces;
        // A null or empty interface array becomes an empty list, so the loop below simply does
        // nothing.
        List listEmptyList = interfaces == null ? Collections.EMPTY_LIST : interfaces.length != 0 ? interfaces.length != 1 ? Arrays.asList(interfaces) : Collections.singletonList(interfaces[0]) : Collections.EMPTY_LIST;
        Iterator it = listEmptyList.iterator();
        while (it.hasNext()) {
            collectSuperTypes((ResolvedType) it.next(), out, true);
        }
        // The superclass is visited after all interfaces; it is null at the top of the hierarchy,
        // which ends the recursion.
        ResolvedType superType = resolvedType.getSuperType();
        if (superType != null) {
            collectClasses(superType, out, true);
        }
    }

    /**
     * Walks only the interface graph and has no Object or Enum check. Duplicates are skipped by
     * rawType. List and Map are added, but their superinterfaces are not walked, so Collection and
     * Iterable are not reached through them. With withType false, t itself is not added and the
     * List/Map stop does not apply.
     */
    public static void collectSuperTypes(ResolvedType t, ArrayList out, boolean withType) {
        Class rawType = t.rawType;
        if (withType) {
            int size = out.size();
            for (int i = 0; i < size; i++) {
                if (((ResolvedType) out.get(i)).rawType == rawType) {
                    return;
                }
            }
            out.add(t);
            if (rawType == List.class || rawType == Map.class) {
                return;
            }
        }
        ResolvedType[] resolvedTypeArr = ((ResolvedGenericType) t).interfaces;
        List listEmptyList = resolvedTypeArr == null ? Collections.EMPTY_LIST : resolvedTypeArr.length != 0 ? resolvedTypeArr.length != 1 ? Arrays.asList(resolvedTypeArr) : Collections.singletonList(resolvedTypeArr[0]) : Collections.EMPTY_LIST;
        Iterator it = listEmptyList.iterator();
        while (it.hasNext()) {
            collectSuperTypes((ResolvedType) it.next(), out, true);
        }
    }

    /** Converts DP to PX. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, for example 8dp at density 2.75 gives 22px.
        return Math.round((float) dp * density);
    }

    /**
     * Builds root > bar > [fontIcon, icon, message]. The bar starts fully transparent and shifted
     * 48dp down, the same offset animateOut uses for a downward exit.
     */
    public static void setupLayout(Context context, FrameLayout root, LinearLayout bar, TextView message, View fontIcon) {
        // LayoutParams are assigned first and then read back, so the cast to
        // FrameLayout.LayoutParams and the gravity and margin edits apply to that same object.
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        rootParams.gravity = Gravity.BOTTOM;
        // 30dp margin above and below the root, 8dp on each side.
        int margin = dpToPx(context, 30);
        rootParams.setMargins(dpToPx(context, 8), margin,
                dpToPx(context, 8), margin);
        root.setLayoutParams(rootParams);

        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(
                dpToPx(context, 14), dpToPx(context, 12),
                dpToPx(context, 14), dpToPx(context, 12));
        bar.setAlpha(0f);
        bar.setTranslationY(dpToPx(context, 48));

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dpToPx(context, 12));
        int bgColor;
        // colorIndex values 1 to 3 each pick a fixed opaque colour; any other value falls back to
        // a grey with alpha 0xEE, so slightly see-through.
        switch (IndentStringUtils.colorIndex(4)) {
            case 1:
                bgColor = 0xFF2E7D32;
                break;
            case 2:
                bgColor = 0xFFD32F2F;
                break;
            case 3:
                bgColor = 0xFF1976D2;
                break;
            default:
                bgColor = 0xEE333333;
                break;
        }
        shape.setColor(bgColor);
        bar.setBackground(shape);
        bar.setElevation(dpToPx(context, 6));

        LinearLayout.LayoutParams fontIconParams = new LinearLayout.LayoutParams(
                dpToPx(context, 20), dpToPx(context, 20));
        fontIconParams.gravity = Gravity.CENTER_VERTICAL;
        fontIconParams.setMargins(0, 0, dpToPx(context, 8), 0);
        fontIcon.setLayoutParams(fontIconParams);
        bar.addView(fontIcon);

        // The second icon gets no drawable and is GONE, so it takes no space and only fontIcon
        // shows before the text.
        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                dpToPx(context, 20), dpToPx(context, 20));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.setMargins(dpToPx(context, 4), 0, dpToPx(context, 8), 0);
        icon.setLayoutParams(iconParams);

        icon.setImageDrawable(null);
        icon.setVisibility(View.GONE);

        message.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        message.setText("Test");
        message.setTypeface(Typeface.SANS_SERIF);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setLineSpacing(0f, 1.05f);
        // Width 0 with weight 1 gives the message all leftover width after the icons; the height
        // is fixed at 24dp.
        message.setLayoutParams(new LinearLayout.LayoutParams(
                0, dpToPx(context, 24), 1f));
        message.setTextColor(0xFFFFFFFF);

        // The order of addView calls sets the left-to-right order: fontIcon, icon, message.
        bar.addView(icon);
        bar.addView(message);

        root.addView(bar);
    }

    /**
     * Derives visibility settings. When the TypeContext has no theme attributes, the class
     * visibility stays ROOT. Calling registerClass on the config is a side effect of construction.
     * shown reports whether the combined policy is NON_DEFAULT.
     */
    public SnackbarView(SerializerConfig ctx, TypeContext tc) {
        this.context = ctx;
        this.container = tc;

        Visibility defaultVis = Visibility.ROOT;
        ProcessorContext config = tc.themeAttributes;
        Visibility classVis = defaultVis;
        if (config != null) {
            classVis = defaultVis.combine(
                    config.getTheme(tc.methodRef));
        }
        ctx.registerClass(tc.resolvedType.rawType);
        Visibility effectiveVis = classVis.combine(defaultVis);
        this.manager = defaultVis.combine(effectiveVis);
        this.shown = effectiveVis.policy == Policy.NON_DEFAULT;
        this.bar = ctx.themeAttributes();
    }

    /** Creates a SnackbarView for a resolved type, using the given class lookup. */
    public SnackbarView(TypeResolver resolver, ResolvedType resolvedType, ClassLookup lookup) {
        Class cls = resolvedType.rawType;
        this.type = cls;
        this.context = lookup;
        this.container = resolvedType.getBindings();
        this.bar = resolver.supports(Feature.USE_ANNOTATIONS)
                ? resolver.themeAttributes() : null;
        this.manager = lookup != null ? lookup.lookup(cls) : null;
        this.shown = this.bar != null && !AnnotationUtils.isFinalType(cls);
    }

    /** Creates a SnackbarView from a provider's reflection metadata. */
    public SnackbarView(TypeResolver provider, Class<?> beanClass, TypeResolver owner) {
        this.type = beanClass;
        this.context = owner;
        this.container = AnnotationCollector.EMPTY;
        if (provider == null) {
            this.bar = null;
            this.manager = null;
        } else {
            this.bar = provider.supports(Feature.USE_ANNOTATIONS)
                    ? provider.themeAttributes() : null;
            this.manager = owner != null
                    ? ((ReflectionSource) owner).classLookup.lookup(beanClass)
                    : null;
        }
        this.shown = this.bar != null && !AnnotationUtils.isFinalType(beanClass);
    }

    public static AnnotatedClass forClass(TypeResolver resolver, Class<?> beanClass) {
        // Arrays with no lookup entry get a bare AnnotatedClass. Non-array classes need a non-null
        // resolver, since resolver.config is read below.
        if (beanClass.isArray() && (resolver == null
                || ((ReflectionSource) resolver).classLookup.lookup(beanClass) == null)) {
            return new AnnotatedClass(beanClass);
        }
        SnackbarView view = new SnackbarView(resolver, beanClass, resolver);
        // An empty supertype list means buildInstance sees only the class itself plus Object's
        // lookup entry.
        List list = Collections.EMPTY_LIST;
        return new AnnotatedClass(null, beanClass, list,
                (Class) view.manager, view.buildInstance(list),
                (AnnotationCollector) view.container,
                (ProcessorContext) view.bar,
                resolver, resolver.config.defaultValue,
                view.shown);
    }

    /**
     * Merge order sets priority, because addAnnotationArray never replaces an annotation already
     * present. First come the lookup class's annotations, then the class's own if shown, then each
     * listed supertype's lookup and own annotations, and last the lookup entry for Object. So
     * looked-up annotations win over the class's own ones.
     */
    public AnnotationMap buildInstance(List list) {
        Class<?> cls = (Class) this.type;
        boolean shown = this.shown;
        boolean z = true;
        ClassLookup lookup = (ClassLookup) this.context;
        if (((ProcessorContext) this.bar) != null) {
            // True when a lookup exists and is not a ProxyClassLookup whose owner is null.
            boolean z2 = (lookup == null || ((lookup instanceof ProxyClassLookup) && ((ProxyClassLookup) lookup).owner == null)) ? false : true;
            // With neither a usable lookup nor permission to read the class's own annotations,
            // there is nothing to merge.
            if (!z2 && !shown) {
                return AnnotationSet.EMPTY;
            }
            AnnotationSet annotationSetEmpty = AnnotationSets.EMPTY;
            Class cls2 = (Class) this.manager;
            if (cls2 != null) {
                annotationSetEmpty = addAnnotationsFor(annotationSetEmpty, cls, cls2);
            }
            if (shown) {
                annotationSetEmpty = addAnnotationArray(annotationSetEmpty, AnnotationUtils.annotationsOf(cls));
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ResolvedType resolvedType = (ResolvedType) it.next();
                if (z2) {
                    Class cls3 = resolvedType.rawType;
                    annotationSetEmpty = addAnnotationsFor(annotationSetEmpty, cls3, lookup.lookup(cls3));
                }
                if (shown) {
                    annotationSetEmpty = addAnnotationArray(annotationSetEmpty, AnnotationUtils.annotationsOf(resolvedType.rawType));
                }
            }
            // z ends equal to z2, so Object's lookup is only queried when the lookup is usable.
            if (!z2) {
                z = false;
            }
            if (z) {
                annotationSetEmpty = addAnnotationsFor(annotationSetEmpty, Object.class, lookup.lookup(Object.class));
            }
            return annotationSetEmpty.build();
        }
        return AnnotationSet.EMPTY;
    }

    /**
     * Asks the processor for a refined type. If the result differs from the declared type, the two
     * must be related by assignability in one direction or the other, and the refined type is then
     * used and forced static. Example: declared Number refined to Integer passes, while refined to
     * String throws. A non-default typing mode then overrides the flag: STATIC gives true, any
     * other mode gives false. The result is a copy when static, otherwise null.
     */
    public ResolvedType resolveAnnotation(MethodRef methodRef, boolean z, ResolvedType resolvedType) {
        ProcessorContext processorContext = (ProcessorContext) this.bar;
        ResolvedType resolvedTypeResolveMethod = processorContext.resolveMethod(
                (SerializerConfig) this.context, methodRef, resolvedType);
        if (resolvedTypeResolveMethod != resolvedType) {
            Class cls = resolvedTypeResolveMethod.rawType;
            Class cls2 = resolvedType.rawType;
            if (!cls.isAssignableFrom(cls2) && !cls2.isAssignableFrom(cls)) {
                throw new IllegalArgumentException(
                        "Illegal concrete-type annotation for method '" + methodRef.getName()
                        + "': class " + cls.getName()
                        + " not a super-type of (declared) class " + cls2.getName());
            }
            z = true;
            resolvedType = resolvedTypeResolveMethod;
        }
        TypingMode typingMode = processorContext.getTypingMode(methodRef);
        if (typingMode != null && typingMode != TypingMode.DEFAULT_TYPING) {
            z = typingMode == TypingMode.STATIC;
        }
        if (z) {
            return resolvedType.copy();
        }
        return null;
    }

    public AnnotationSet applyAnnotation(AnnotationSet is, Annotation annotation) {
        for (Annotation annotation2 : AnnotationUtils.annotationsOf(annotation.annotationType())) {
            if (!(annotation2 instanceof Target) && !(annotation2 instanceof Retention) && !is.contains(annotation2)) {
                AnnotationSet applied = is.with(annotation2);
                is = ((ProcessorContext) this.bar).isTypeAnnotation(annotation2)
                        ? applyAnnotation(applied, annotation2) : applied;
            }
        }
        return is;
    }

    public AnnotationSet addAnnotationArray(AnnotationSet is, Annotation[] annotationArr) {
        // A null array leaves the set unchanged, and the first occurrence of an annotation wins.
        if (annotationArr != null) {
            for (Annotation annotation : annotationArr) {
                if (!is.contains(annotation)) {
                    AnnotationSet applied = is.with(annotation);
                    is = ((ProcessorContext) this.bar).isTypeAnnotation(annotation)
                            ? applyAnnotation(applied, annotation) : applied;
                }
            }
        }
        return is;
    }

    public AnnotationSet addAnnotationsFor(AnnotationSet is, Class<?> cls, Class<?> cls2) {
        // A null lookup class leaves the set unchanged. Otherwise cls2's own annotations go in
        // first, then those of each class AnnotationUtils.collectSupers returns for cls2 and cls,
        // in iteration order.
        if (cls2 != null) {
            is = addAnnotationArray(is, AnnotationUtils.annotationsOf(cls2));
            Iterator it = AnnotationUtils.collectSupers(cls2, cls, false).iterator();
            while (it.hasNext()) {
                is = addAnnotationArray(is, AnnotationUtils.annotationsOf((Class) it.next()));
            }
        }
        return is;
    }

    /**
     * Only valid on a view instance, because context and bar are cast to Context and LinearLayout.
     * The shown guard makes repeat calls do nothing. Reason 1 exits upward by 48dp and any other
     * value exits downward. The bar fades to 0 over 250ms, then ActionRunnable kind 18 runs with
     * this view.
     */
    public void animateOut(int reason) {
        Context ctx = (Context) this.context;
        if (!this.shown) return;
        this.shown = false;

        LinearLayout bar = (LinearLayout) this.bar;
        float exitY = reason == 1 ? -dpToPx(ctx, 48) : dpToPx(ctx, 48);

        bar.animate().translationY(exitY).alpha(0f)
                .setDuration(250).withEndAction(new ActionRunnable(18, this)).start();
    }
}
