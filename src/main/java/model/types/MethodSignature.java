/*
 * Immutable signature that pairs a return type with a parameter list, without a name or declaring
 * class.
 */
package model.types;

import common.HookType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.AbstractSignature;

public final class MethodSignature extends AbstractSignature implements ElementInfo {

    public final List parameters;
    public final String returnType;

    public MethodSignature(String returnType, ArrayList parameters) {
        // This constructor is chosen when the argument's static type is ArrayList;
        // Collections.unmodifiableList is a view, so later changes to the caller's list stay
        // visible here.
        this.parameters = Collections.unmodifiableList(parameters);
        this.returnType = returnType;
    }

    @Override
    public List getParameters() {
        return parameters;
    }

    @Override
    public String getReturnType() {
        return returnType;
    }

    public MethodSignature(String returnType, List parameters) {
        this.parameters = HookType.INSTANCE.toImmutableList(parameters);
        this.returnType = returnType;
    }
}
