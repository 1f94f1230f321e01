/*
 * Function object, shared as INSTANCE with arity 1, that maps a String descriptor to FilterType's
 * readable name for it.
 */
package app.descriptor;

import app.reflect.FilterType;
import functions.UnaryFunction;
import runtime.BaseLambda;
import runtime.Preconditions;

public final class DescriptorToString extends BaseLambda implements UnaryFunction {
    public static final DescriptorToString INSTANCE = new DescriptorToString(1);

    public DescriptorToString(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object o) {
        // A non-String argument fails here with ClassCastException.
        String it = (String) o;
        Preconditions.checkParameterNotNull(it, "it");
        return FilterType.toReadableName(it);
    }
}
