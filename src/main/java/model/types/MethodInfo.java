/*
 * Immutable method descriptor, built either directly or by fromMethod from a
 * CancelledException-typed source read through its getters. Its getters return the stored fields
 * unchanged.
 */
package model.types;

import common.HookType;

import java.util.List;

import base.AbstractMethod;

import reference.CancelledException;

public final class MethodInfo extends AbstractMethod implements ElementInfo{

    public final String declaringClass;
    public final String name;
    public final List parameters;
    public final String returnType;

    public MethodInfo(String declaringClass, String name, String returnType, List parameters) {
        this.declaringClass = declaringClass;
        this.name = name;
        // The parameter list is stored only after passing through
        // HookType.INSTANCE.toImmutableList, so getParameters returns that result rather than the
        // caller's list.
        this.parameters = HookType.INSTANCE.toImmutableList(parameters);
        this.returnType = returnType;
    }

    /**
     * 转换方法
     */
    public static MethodInfo fromMethod(CancelledException method) {
        // An input that is already a MethodInfo is returned as is, so identity is kept and its
        // parameters are not wrapped a second time.
        if (method instanceof MethodInfo) {
            return (MethodInfo) method;
        }
        String declaringClass = method.getDeclaringClass();
        String name = method.getName();
        List parameters = method.getParameters();
        return new MethodInfo(
                declaringClass,
                name,
                method.getReturnType(),
                parameters);
    }

    @Override
    public String getDeclaringClass() {
        return declaringClass;
    }

    @Override
    public List getParameters() {
        return parameters;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReturnType() {
        return returnType;
    }
}
