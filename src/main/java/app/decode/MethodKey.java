package app.decode;

import app.log.ClassLogger;

import jadx.core.dex.nodes.MethodNode;

/**
 * Wraps a MethodNode so that key equality and hashing follow the method itself.
 */
public final class MethodKey {
    public final MethodNode method;

    static {
        ClassLogger.forClass(MethodKey.class);
    }

    public MethodKey(MethodNode method) {
        this.method = method;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if(this == other) {
            result = true;
        }
        else if(other instanceof MethodKey && this.method.equals(((MethodKey)other).method)) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Same hash as the wrapped method, so equal keys hash alike.
        return this.method.hashCode();
    }

    @Override
    public String toString() {
        return this.method.toString();
    }
}
