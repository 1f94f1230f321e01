/*
 * Maps a Class object to its FilterType through FilterType.forClass, with two shared instances
 * that differ only in their kind value.
 */
package app.reflect;

import app.tasks.DbTask;

import app.util.FunctionBase;
import app.util.Preconditions;

public final class ClassMapper extends FunctionBase implements DbTask {
    public static final ClassMapper KOTLIN_CLASS = new ClassMapper(1, 0);
    public static final ClassMapper JAVA_CLASS = new ClassMapper(1, 1);

    public final int kind;

    public ClassMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        // Both kind values take the same path: cast, null check, then FilterType.forClass; a
        // non-Class argument fails the cast with ClassCastException.
        switch (kind) {
            case 0: {
                Class<?> it = (Class<?>) o;
                Preconditions.checkValue(it, "it");
                return FilterType.forClass(it);
            }
            default: {
                Class<?> it = (Class<?>) o;
                Preconditions.checkValue(it, "it");
                return FilterType.forClass(it);
            }
        }
    }
}
