package app.decode;

import app.log.ClassLogger;

import jadx.core.dex.nodes.MethodNode;

/**
 * Wraps a MethodNode so that key equality and hashing follow the method itself.
 */
public final class MethodKey2 {
    public final MethodNode method;

    static {
        ClassLogger.forClass(MethodKey2.class);
    }

    public MethodKey2(MethodNode method) {
        this.method = method;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if(this == other) {
            result = true;
        }
        else if(other instanceof MethodKey2 && this.method.equals(((MethodKey2)other).method)) {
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
