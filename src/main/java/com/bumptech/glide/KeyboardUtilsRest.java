/*
 * Gathers independent static helpers for Android views, resources, reflection and binary formats.
 * Most are pure functions of their arguments. getColorStateList alone shares state, a
 * per-resources-and-theme cache in ColorCacheRegistry guarded by its lock. memberDescriptor,
 * classDescriptor and typeDescriptor turn reflection objects into JVM descriptor strings, and
 * elementForDescriptor with classForDescriptor parse such strings back into classes, methods,
 * constructors and fields. readMethodData decodes one table from a FlatBufferReader into a
 * DexMethodData, and toCertificate builds and re-reads a three-element DER sequence.
 */
package com.bumptech.glide;

import media.io.NodeInfoCompat;

import state.RequestState;

import sync.AtomicCounter;

import app.display.LegacyInsetsController;
import app.display.ApiInsetsController;

import app.hook.reflect.DexMethodData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.Serializable;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import permission.PermissionContext;
import permission.PermissionChecks;

import receiver.ReceiverCompatApi33;

import app.io.value.ByteArraySource;
import app.io.value.BufferedSource;
import app.io.value.CertificateParser;
import app.io.value.DerSequenceBuilder;
import app.io.value.DerSequence;

import ui.HostActivity;

import res.ColorStateListInflater;
import res.DrawableColorLoader;
import res.ColorCacheEntry;
import res.ColorCacheKey;
import res.ColorCacheRegistry;

import font.FontCallback;
import font.FontLoadException;

import task.DispatchTask;
import dispatch.Dispatcher;

import cert.PublicKeyHolder;
import cert.SignatureInfo;
import cert.CertificateNameHolder;

import flat.FlatBufferReader;

import text.IndentStringUtils;

import check.Preconditions;

import receiver.ReceiverCompat;

import app.task.ActionRunnable;

import org.luckypray.dexkit.DexKitBridge;

/**
 * Members of KeyboardUtils that no job of the app reaches: its AndroidX, Glide, BouncyCastle and
 * DexKit members, copies of those libraries. Moved out of it unchanged; this file is left out of
 * the build (see the README).
 */
final class KeyboardUtilsRest {
    /**
     * Returns 0 when the permission is granted and -1 otherwise. The check is made against this
     * process's own pid and uid, and a null permission throws NullPointerException.
     */
    public static int checkSelfPermission(Context context, String permission) {
        Objects.requireNonNull(permission, "permission must be non-null");

        // Before API 33 the notification permission follows whether notifications are enabled.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return PermissionChecks.areNotificationsEnabled(new PermissionContext(context).notificationManager) ? 0 : -1;
        }

        // Passing this process's own pid and uid asks about the app itself, so the answer does not
        // depend on which caller is being served; a permission the app does not hold gives -1.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Only the call that moves the gate from 0 to 1 dispatches the task, and getAndIncrement makes
     * that true even under concurrent callers. Later calls only raise the count, which is never
     * reset here.
     */
    public static void dispatchOnce(DispatchTask task, AtomicCounter gate, Dispatcher dispatcher) {
        int previous = gate.getAndIncrement();

        // Example: the first caller sees previous 0 and dispatches, the second sees 1 and the
        // third 2, and both of those return without dispatching.
        if (previous != 0) {
            return;
        }

        dispatcher.dispatch(task);
    }

    /**
     * Wraps the two holders and the raw bytes into one DER sequence, reads it back, and requires
     * exactly 3 elements or throws IllegalArgumentException.
     */
    public static SignatureInfo toCertificate(PublicKeyHolder tbsHolder,
                                         CertificateNameHolder algoHolder,
                                         byte[] certBytes) {
        // Elements are added in this order, so position 0 holds tbsHolder, 1 algoHolder and 2 the
        // raw bytes; the getElement calls below rely on that order.
        DerSequenceBuilder elementHolder = new DerSequenceBuilder();
        elementHolder.add(tbsHolder);
        elementHolder.add(algoHolder);
        elementHolder.add(new ByteArraySource(certBytes, 0));

        BufferedSource source = new BufferedSource(elementHolder, 0);
        source.limit = -1;
        DerSequence certSequence = DerSequence.read(source);

        SignatureInfo info = new SignatureInfo();
        info.sequence = certSequence;

        // The count is checked after reading and before any element is parsed, so a sequence of 2
        // or 4 elements fails here without any holder being built.
        if (certSequence.size() != 3) {
            throw new IllegalArgumentException("sequence wrong size for a certificate");
        }

        info.publicKeyHolder = PublicKeyHolder.fromElement(certSequence.getElement(0));
        // Elements 1 and 2 are parsed but not stored; any exception they throw propagates to the
        // caller.
        CertificateNameHolder.fromElement(certSequence.getElement(1));
        CertificateParser.parse(certSequence.getElement(2));

        // Only sequence and publicKeyHolder are set on the result here.
        return info;
    }

    /**
     * Caches per resources-and-theme key, then per id. A hit counts only when the stored
     * configuration equals the current one and the theme hash matches, with a null theme matching
     * hash 0. A stale entry is removed while the lock is held.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        // The theme may be null; both the key and the hash test below allow for that.
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorCacheKey key = new ColorCacheKey(resources, theme);
        Object cachedEntryRaw;
        ColorStateList triedValue;

        // Every cache access in this method holds this one lock, so a key's SparseArray is never
        // read here while another thread appends to it.
        synchronized (ColorCacheRegistry.lock) {
            SparseArray entries = (SparseArray) ColorCacheRegistry.cache.get(key);
            cachedEntryRaw = null;

            // An empty SparseArray for the key counts as a miss, the same as no array at all.
            if (entries != null && entries.size() > 0) {
                ColorCacheEntry entry = (ColorCacheEntry) entries.get(id);
                if (entry != null) {
                    boolean configMatches = entry.configuration.equals(resources.getConfiguration());
                    boolean themeMatches =
                            theme == null && entry.themeHash == 0
                                    || theme != null && entry.themeHash == theme.hashCode();

                    if (configMatches && themeMatches) {
                        cachedEntryRaw = entry.value;
                    } else {
                        // Only the stale id is evicted. Other ids under the key stay, and the
                        // key's array stays in the map even once it is emptied.
                        entries.remove(id);
                    }
                }
            }
        }

        // Inflation below runs outside the lock, so two threads that miss on the same id may both
        // inflate, and each appends its result.
        if (cachedEntryRaw != null) {
            triedValue = (ColorStateList) cachedEntryRaw;
            return triedValue;
        }

        // There is one TypedValue per thread, so concurrent callers never share the scratch value.
        ThreadLocal<TypedValue> holder = ColorCacheRegistry.typedValueHolder;
        TypedValue typedValue = holder.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            holder.set(typedValue);
        }

        // Passing true resolves references, so an id pointing at another resource yields the final
        // value's type; a missing id throws Resources.NotFoundException before anything is cached.
        resources.getValue(id, typedValue, true);
        // Plain color values (types 28..31) are left to the framework.
        if (typedValue.type >= 28 && typedValue.type <= 31) {
            // Null marks the value as not inflated here and sends the call on to
            // DrawableColorLoader at the end.
            triedValue = null;
        } else {
            // Any inflation failure is logged and falls through to the framework loader. Failures
            // are not cached, so the next call tries again.
            XmlResourceParser parser = resources.getXml(id);
            try {
                triedValue = ColorStateListInflater.inflate(resources, parser, theme);
            } catch (Exception exception) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", exception);
                triedValue = null;
            }
        }

        if (triedValue != null) {
            // The map is read again under the lock, because another thread may have created this
            // key's array since the first lookup. SparseArray.append falls back to put when id is
            // not above every stored key, so a racing second result for the same id replaces the
            // first.
            synchronized (ColorCacheRegistry.lock) {
                WeakHashMap map = ColorCacheRegistry.cache;
                SparseArray entries = (SparseArray) map.get(key);
                if (entries == null) {
                    entries = new SparseArray<>();
                    map.put(key, entries);
                }

                // The configuration is captured now, so after a configuration change this entry
                // misses and gets removed on the next lookup.
                entries.append(
                        id,
                        new ColorCacheEntry(triedValue, key.resources.getConfiguration(), theme));
            }

            return triedValue;
        }

        // Reached for plain color values and for failed inflation.
        return DrawableColorLoader.getColorStateList(resources, id, theme);
    }

    // Resolves "Lowner;->name(params)ret", "Lowner;->field:type" or a plain type descriptor.
    public static AnnotatedElement elementForDescriptor(ClassLoader classLoader, String descriptor)
            throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        // With no member separator, the whole string must be exactly one type descriptor. "I"
        // gives int, while "II" throws because a character is left over.
        if (!descriptor.contains("->")) {
            // Example: "[Ljava/lang/String;" parses in one step and leaves pos at 19, its full
            // length, so String[] is returned.
            int[] pos = {0};
            Class<?> result = classForDescriptor(descriptor, pos, classLoader);
            if (pos[0] != descriptor.length()) {
                throw new IllegalArgumentException("Extra characters in type descriptor: " + descriptor);
            }
            return result;
        }

        int arrowIndex = descriptor.indexOf("->");
        if (arrowIndex < 0) {
            throw new IllegalArgumentException("Invalid member descriptor, no '->': " + descriptor);
        }

        String classPart = descriptor.substring(0, arrowIndex);
        String memberPart = descriptor.substring(arrowIndex + 2);

        // The owner must be a plain class descriptor: "Ljava/lang/String;" passes, while an array
        // owner such as "[I" or a name missing the L or the ; throws.
        if (!classPart.startsWith("L") || !classPart.endsWith(";")) {
            throw new IllegalArgumentException("Invalid owner descriptor: " + classPart);
        }

        // Example: "Ljava/util/Map$Entry;" becomes "java.util.Map$Entry", the binary name that
        // Class.forName expects.
        String canonicalName = classPart.substring(1, classPart.length() - 1).replace('/', '.');
        // A null loader falls back to the thread's context loader. Classes are loaded without
        // being initialized.
        ClassLoader effectiveLoader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
        Class<?> ownerClass = Class.forName(canonicalName, false, effectiveLoader);

        int parenIndex = memberPart.indexOf(40);
        int colonIndex = memberPart.indexOf(58);

        // When both a parameter list and a field separator are present, the method branch wins.
        if (parenIndex >= 0) {
            int memberOpen = memberPart.indexOf(40);
            int memberClose = memberPart.indexOf(41, memberOpen);

            if (memberClose < 0) {
                throw new IllegalArgumentException("Invalid method descriptor: " + memberPart);
            }

            // Only the name and the parameter types select the method, and anything after the
            // parameter list is not read. Only declared members are searched, so inherited ones
            // throw NoSuchMethodException or NoSuchFieldException.
            String methodName = memberPart.substring(0, memberOpen);
            // Example: memberPart "charAt(I)C" gives methodName "charAt" and paramDescriptors "I",
            // so String.charAt(int) is looked up and the trailing C is ignored.
            String paramDescriptors = memberPart.substring(memberOpen + 1, memberClose);
            java.util.ArrayList<Class<?>> paramTypes = new java.util.ArrayList<>();
            int[] pos = {0};

            // Each classForDescriptor call moves pos past one type: "ILjava/lang/String;" yields
            // int with pos 1, then String with pos 19. Empty parentheses give no parameters.
            while (pos[0] < paramDescriptors.length()) {
                Class<?> paramType = classForDescriptor(paramDescriptors, pos, classLoader);
                paramTypes.add(paramType);
            }

            Class<?>[] paramTypeArray = paramTypes.toArray(new Class[0]);

            // The name "<init>" resolves to a constructor rather than a method.
            if ("<init>".equals(methodName)) {
                // Constructors are matched only by parameter types, so "LFoo;-><init>(I)V" finds
                // Foo(int).
                return ownerClass.getDeclaredConstructor(paramTypeArray);
            }
            // Overloads are told apart by the parameter list, so String's valueOf(I) and
            // valueOf(J) resolve to different methods.
            return ownerClass.getDeclaredMethod(methodName, paramTypeArray);
        }

        if (colonIndex < 0) {
            throw new IllegalArgumentException("Invalid member part: " + memberPart);
        }

        // The field is found by name alone; the type after the separator is not checked.
        String fieldName = memberPart.substring(0, colonIndex);
        return ownerClass.getDeclaredField(fieldName);
    }

    /**
     * Array names from getName are already in descriptor form, so String[] gives
     * "[Ljava/lang/String;". A plain class gives "Ljava/lang/String;".
     */
    public static String classDescriptor(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return primitiveDescriptor(clazz);
        }

        if (clazz.isArray()) {
            return clazz.getName().replace('.', '/');
        }

        // getName uses $ for nested classes, so Map.Entry gives "Ljava/util/Map$Entry;".
        return "L" + clazz.getName().replace('.', '/') + ";";
    }

    public static void registerReceiverNotExported(Context context,
                                BroadcastReceiver receiver,
                                IntentFilter filter) {
        // Both branches pass the same arguments, including the trailing null, null and 2; the API
        // 33 split only chooses which helper receives them.
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= 33) {
            ReceiverCompatApi33.registerReceiver(context, receiver, filter, null, null, 2);
        } else {
            ReceiverCompat.registerReceiver(context, receiver, filter, null, null, 2);
        }
    }

    /**
     * An int[] is widened into a new long[]. A long[] is returned as the same array, not a copy.
     * Anything else, including null, gives null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] intArray = (int[]) serializable;
            long[] longArray = new long[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                // Widening keeps the sign, so {1, -2} becomes {1L, -2L}.
                longArray[i] = intArray[i];
            }
            return longArray;
        }

        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }

        return null;
    }

    /**
     * Produces the same output as classDescriptor.
     */
    public static String typeDescriptor(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return primitiveDescriptor(clazz);
        }

        if (clazz.isArray()) {
            // getName of int[][] is "[[I" and passes through unchanged, while Object[] gives
            // "[Ljava.lang.Object;", rewritten to "[Ljava/lang/Object;".
            return clazz.getName().replace('.', '/');
        }

        return "L" + clazz.getName().replace('.', '/') + ";";
    }

    /**
     * Produces two lowercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0aff". Negative
     * bytes print as their unsigned value, and an empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        // A null array throws NullPointerException here; the capacity is exactly the output
        // length, two chars per byte.
        StringBuilder hex = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            hex.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }

        return hex.toString();
    }

    /**
     * Returns an immutable one-element list; a null element is allowed.
     */
    public static List<Object> singletonList(Object element) {
        List<Object> singletonList = Collections.singletonList(element);
        Preconditions.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * The extras bundle is created if missing. The text is copied into a new builder, and null
     * text stores a null value under the key.
     */
    public static void setInitialSurroundingText(EditorInfo info,
                                CharSequence text,
                                int selectionStart,
                                int selectionEnd) {
        if (info.extras == null) {
            // The new Bundle is stored on info itself, so the caller's EditorInfo carries the
            // values afterwards.
            info.extras = new Bundle();
        }

        SpannableStringBuilder value = null;
        if (text != null) {
            value = new SpannableStringBuilder(text);
        }

        // Existing values under these three keys are overwritten and other extras are kept. The
        // selection bounds are stored as given, with no check against the text length or against
        // each other.
        info.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                value);
        info.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                selectionStart);
        info.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
                selectionEnd);
    }

    /**
     * Lookup goes through reflection, so a missing class or method, a null result, or any
     * non-int[] element all give an empty set. Otherwise the platform's own set is returned, not a
     * copy.
     */
    public static Set<int[]> emojiConsistencySet() {
        try {
            Method getterMethod = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet");
            // invoke with a null receiver works only for a static method; otherwise it throws, and
            // like every failure here it ends in the catch.
            Object result = getterMethod.invoke(null);

            if (result == null) {
                return Collections.emptySet();
            }

            @SuppressWarnings("unchecked")
            Set<Object> rawSet = (Set<Object>) result;
            Iterator<Object> iterator = rawSet.iterator();

            // The walk covers the whole set, so one stray element anywhere empties the result,
            // while an empty platform set passes and is returned itself.
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }

            @SuppressWarnings("unchecked")
            Set<int[]> checked = (Set<int[]>) (Set<?>) rawSet;
            return checked;
        } catch (Throwable throwable) {
            return Collections.emptySet();
        }
    }

    /**
     * Builds "Lowner;->name(params)ret", "Lowner;-><init>(params)V" or "Lowner;->name:type".
     * String.length() gives "Ljava/lang/String;->length()I". Any other Member kind throws.
     */
    public static String memberDescriptor(Member member) {
        if (member instanceof Method) {
            // The owner is the declaring class, not the class the method was looked up on, so an
            // inherited method carries its superclass's descriptor.
            Method method = (Method) member;
            StringBuilder builder = IndentStringUtils.newBuilder(
                    classDescriptor(method.getDeclaringClass()), "->");
            builder.append(method.getName());
            builder.append('(');

            Class<?>[] parameterTypes = method.getParameterTypes();
            int parameterIndex = 0;

            // Parameter descriptors are joined with no separator, so (int, String) gives
            // "ILjava/lang/String;".
            while (parameterIndex < parameterTypes.length) {
                builder.append(typeDescriptor(parameterTypes[parameterIndex]));
                parameterIndex++;
            }

            builder.append(')').append(typeDescriptor(method.getReturnType()));
            return builder.toString();
        }

        if (member instanceof Constructor) {
            Constructor<?> constructor = (Constructor<?>) member;
            StringBuilder builder = IndentStringUtils.newBuilder(
                    classDescriptor(constructor.getDeclaringClass()), "-><init>(");

            Class<?>[] parameterTypes = constructor.getParameterTypes();
            int parameterIndex = 0;

            while (parameterIndex < parameterTypes.length) {
                builder.append(typeDescriptor(parameterTypes[parameterIndex]));
                parameterIndex++;
            }

            // A constructor always ends in V: StringBuilder(int) gives
            // "Ljava/lang/StringBuilder;-><init>(I)V".
            builder.append(')').append("V");
            return builder.toString();
        }

        if (member instanceof Field) {
            Field field = (Field) member;
            String declaringDescriptor = classDescriptor(field.getDeclaringClass());
            String typeDescriptor = typeDescriptor(field.getType());

            StringBuilder builder = IndentStringUtils.newBuilder(declaringDescriptor, "->");
            builder.append(field.getName());
            builder.append(":");
            // Example: Integer's field value gives "Ljava/lang/Integer;->value:I".
            builder.append(typeDescriptor);
            return builder.toString();
        }

        // A null member passes no instanceof test and throws NullPointerException at getClass.
        throw new IllegalArgumentException(
                "Unsupported Member type: " + String.valueOf(member.getClass()));
    }

    /**
     * Returns the JVM letter for a primitive: long is "J" and boolean is "Z". A non-primitive
     * class throws.
     */
    public static String primitiveDescriptor(Class<?> clazz) {
        // Each test compares identity with a primitive's TYPE, so the boxed Integer.class matches
        // none of them and reaches the throw.
        if (clazz == Void.TYPE) {
            return "V";
        }

        if (clazz == Boolean.TYPE) {
            return "Z";
        }

        if (clazz == Byte.TYPE) {
            return "B";
        }

        if (clazz == Character.TYPE) {
            return "C";
        }

        if (clazz == Short.TYPE) {
            return "S";
        }

        if (clazz == Integer.TYPE) {
            return "I";
        }

        if (clazz == Long.TYPE) {
            return "J";
        }

        if (clazz == Float.TYPE) {
            return "F";
        }

        if (clazz == Double.TYPE) {
            return "D";
        }

        throw new IllegalArgumentException(androidx.emoji2.text.Oo00000o_2.OOoOO000(clazz, "Unknown primitive: "));
    }

    /**
     * ensureMutable runs before the read-only flag is set. An empty state is swapped for the
     * shared EMPTY, so callers must use the returned value.
     */
    public static RequestState makeImmutable(RequestState state) {
        state.ensureMutable();
        state.readOnly = true;

        // A state of size 0 is still left read-only, even though EMPTY is returned in its place.
        if (state.size > 0) {
            return state;
        }

        return RequestState.EMPTY;
    }

    // Reads the table fields stored at vtable slots 4 to 20.
    public static DexMethodData readMethodData(DexKitBridge bridge, FlatBufferReader reader) {
        Preconditions.checkNotNullParameter(bridge, "bridge");

        // A zero from offset marks an absent field. A present scalar sits at position plus that
        // offset, and an absent one reads as 0. A null reader throws NullPointerException here.
        int offsetIndex4 = reader.offset(4);
        int value4 = offsetIndex4 != 0 ? reader.buffer.getInt(offsetIndex4 + reader.position) : 0;

        int offsetIndex6 = reader.offset(6);
        int value6 = offsetIndex6 != 0 ? reader.buffer.getInt(offsetIndex6 + reader.position) : 0;

        // Field 8 is read but its value is not kept.
        int offsetIndex8 = reader.offset(8);
        if (offsetIndex8 != 0) {
            reader.readString(offsetIndex8 + reader.position);
        }

        int offsetIndex10 = reader.offset(10);
        int value10 = offsetIndex10 != 0 ? reader.buffer.getInt(offsetIndex10 + reader.position) : 0;

        int offsetIndex12 = reader.offset(12);
        // An absent string field becomes "" rather than null, so DexMethodData always receives a
        // non-null string for this slot.
        String string12 = offsetIndex12 != 0 ? reader.readString(offsetIndex12 + reader.position) : null;
        if (string12 == null) {
            string12 = "";
        }

        int offsetIndex14 = reader.offset(14);
        int intAtIndex14 = offsetIndex14 != 0 ? reader.buffer.getInt(offsetIndex14 + reader.position) : 0;
        // A stored -1 becomes null. An absent field reads as 0, not null.
        Integer nullableInt14 = intAtIndex14 != -1 ? intAtIndex14 : null;

        ArrayList<Integer> list16 = new ArrayList<>();
        int offsetIndex16 = reader.offset(16);
        // An absent vector has length 0, so the loop is skipped and the list stays empty.
        int lengthAt16 = offsetIndex16 != 0 ? reader.vectorLength(offsetIndex16) : 0;

        for (int i = 0; i < lengthAt16; i++) {
            int fieldOffset16 = reader.offset(16);
            // Elements are 4-byte ints, so element i sits at vectorStart + 4*i. The third element
            // is at +8.
            int elementValue16 = fieldOffset16 != 0 ? reader.buffer.getInt(i * 4 + reader.vectorStart(fieldOffset16)) : 0;
            list16.add(Integer.valueOf(elementValue16));
        }

        ArrayList<Integer> list18 = new ArrayList<>();
        int offsetIndex18 = reader.offset(18);
        int lengthAt18 = offsetIndex18 != 0 ? reader.vectorLength(offsetIndex18) : 0;

        // Fields 18 and 20 repeat the layout of field 16: a vector of 4-byte ints, left empty when
        // absent.
        for (int i = 0; i < lengthAt18; i++) {
            int fieldOffset18 = reader.offset(18);
            int elementValue18 = fieldOffset18 != 0 ? reader.buffer.getInt(i * 4 + reader.vectorStart(fieldOffset18)) : 0;
            list18.add(Integer.valueOf(elementValue18));
        }

        ArrayList<Integer> list20 = new ArrayList<>();
        int offsetIndex20 = reader.offset(20);
        int lengthAt20 = offsetIndex20 != 0 ? reader.vectorLength(offsetIndex20) : 0;

        for (int i = 0; i < lengthAt20; i++) {
            int fieldOffset20 = reader.offset(20);
            int elementValue20 = fieldOffset20 != 0 ? reader.buffer.getInt(i * 4 + reader.vectorStart(fieldOffset20)) : 0;
            list20.add(Integer.valueOf(elementValue20));
        }

        // The arguments follow slot order. Several share the type int, so a reordering here would
        // silently move values between parameters.
        return new DexMethodData(
                bridge,
                value4,
                value6,
                value10,
                string12,
                nullableInt14,
                list16,
                list18,
                list20);
    }

    // Parses one type descriptor starting at index[0] and moves index[0] past it.
    public static Class<?> classForDescriptor(
            String descriptor, int[] index, ClassLoader classLoader) throws ClassNotFoundException {
        // index is a one-element array so the caller sees how far parsing got; an index at or past
        // the end makes charAt throw StringIndexOutOfBoundsException.
        int start = index[0];
        char type = descriptor.charAt(start);

        // Each primitive letter consumes exactly one character: "JI" at 0 returns long and leaves
        // index 1 for the next call.
        if (type == 'Z') {
            index[0] = start + 1;
            return Boolean.TYPE;
        }

        if (type == 'B') {
            index[0] = start + 1;
            return Byte.TYPE;
        }

        if (type == 'S') {
            index[0] = start + 1;
            return Short.TYPE;
        }

        if (type == 'C') {
            index[0] = start + 1;
            return Character.TYPE;
        }

        if (type == 'I') {
            index[0] = start + 1;
            return Integer.TYPE;
        }

        if (type == 'J') {
            index[0] = start + 1;
            return Long.TYPE;
        }

        if (type == 'F') {
            index[0] = start + 1;
            return Float.TYPE;
        }

        if (type == 'D') {
            index[0] = start + 1;
            return Double.TYPE;
        }

        if (type == 'V') {
            index[0] = start + 1;
            return Void.TYPE;
        }

        // The loader is resolved only after the primitive cases, so primitives never touch a class
        // loader.
        ClassLoader effectiveLoader =
                classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();

        if (type == '[') {
            int cursor = start;

            // The loop expects a type after the brackets; a descriptor that ends in brackets runs
            // charAt past the end and throws.
            while (descriptor.charAt(cursor) == '[') {
                cursor++;
            }

            if (descriptor.charAt(cursor) == 'L') {
                cursor = descriptor.indexOf(';', cursor);
                if (cursor < 0) {
                    throw new IllegalArgumentException("Invalid array descriptor: " + descriptor);
                }
            }

            String arrayName = descriptor.substring(start, cursor + 1).replace('/', '.');
            index[0] = cursor + 1;
            return Class.forName(arrayName, false, effectiveLoader);
        }

        if (type != 'L') {
            throw new IllegalArgumentException(
                    "Unknown type descriptor at " + start + " in " + descriptor);
        }

        // The first ; after the L closes the name, so "Ljava/lang/String;I" returns String and
        // leaves index 18 for the int.
        int semicolon = descriptor.indexOf(';', start);
        if (semicolon < 0) {
            throw new IllegalArgumentException("Invalid object descriptor: " + descriptor);
        }

        String objectName = descriptor.substring(start + 1, semicolon).replace('/', '.');
        index[0] = semicolon + 1;
        return Class.forName(objectName, false, effectiveLoader);
    }

    public abstract void onFontRetrieved(Typeface typeface, boolean cached);

    public abstract void onFontRetrievalFailed(int reason);

    @Override
    public void onPrepare() throws FontLoadException {}
}
