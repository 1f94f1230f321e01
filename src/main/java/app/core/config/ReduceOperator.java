/*
 * Combines two values by kind: kind 0 joins two strings with a newline between them, any other
 * kind multiplies two Doubles, so 2.0 and 3.0 give 6.0.
 */
package app.core.config;

import app.text.StringUtils;

import java.util.function.BinaryOperator;

public final class ReduceOperator implements BinaryOperator {
    public final int kind;
    public ReduceOperator(int kind) {
        this.kind = kind;
    }
    @Override

    public Object apply(Object a, Object b) {
        switch (this.kind) {
            case 0:
                return StringUtils.join((String) a, "\n", (String) b);
            default:
                Double x = (Double) a, y = (Double) b;
                return x * y;
        }
    }
}
