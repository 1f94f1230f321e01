/*
 * Turns a class name with zero or more trailing array suffixes into the matching Class object when
 * produce() is called. It counts and strips one two-character suffix per dimension, resolves the
 * base name through ClassRegistry.classes or, failing that, the given loader, then rebuilds one
 * array class per counted dimension.
 */
package app.reflect;

import app.tasks.Producer;

import java.lang.reflect.Array;

import app.text.ProfileUtils;
import app.util.FunctionBase;

import app.util.Preconditions;

public final class ArrayClassResolver extends FunctionBase implements Producer {
    public final String className;
    public final ClassLoader loader;

    public ArrayClassResolver(ClassLoader classLoader, String className) {
        super(0);
        this.className = className;
        this.loader = classLoader;
    }

    @Override
    public final Object produce() {
        try {
            String baseClassName = this.className;
            int depth = 0;

            // Peel off one array suffix per dimension
            while (ProfileUtils.isArrayName(baseClassName)) {
                depth++;
                String name = baseClassName;
                int start = 0;
                // Cuts the last two characters, the bracket pair, so for "int[][]" the loop runs
                // twice, leaving depth 2 and base "int".
                int end = baseClassName.length() - 2;
                baseClassName = name.substring(start, end);
                Preconditions.checkValue(baseClassName, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            }

            // The registry is checked first, so the loader is consulted only for names it has no
            // entry for.
            Class<?> result = (Class<?>) ClassRegistry.classes.get(baseClassName);
            if (result == null) {
                result = loader.loadClass(baseClassName);
            }

            Preconditions.checkValue(result, "baseClass");
            Class<?> current = result;
            int layer = 0;

            while (layer < depth) {
                layer++;
                // A zero-length array of the current type yields the next array class without
                // needing any elements, so depth 2 gives current[][].
                current = Array.newInstance(current, 0).getClass();
            }

            return current;
        } catch (Throwable thrown) {
            // Any failure, checked ClassNotFoundException included, leaves unwrapped through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
