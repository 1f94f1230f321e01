/*
 * Adapts one of two static JsonCodeGen helpers to the Function interface, so an ArgType can be
 * mapped using the code generator and class generator captured at construction. The kind field
 * picks which helper runs.
 */
package app.codegen.json;

import jadx.core.codegen.ClassGen;
import jadx.core.codegen.json.JsonCodeGen;
import jadx.core.dex.instructions.args.ArgType;

import java.util.function.Function;

public final class JsonTypeFunction implements Function {
    public final int kind;
    public final JsonCodeGen codeGen;
    public final ClassGen classGen;

    public JsonTypeFunction(JsonCodeGen codeGen, ClassGen classGen, int kind) {
        this.kind = kind;
        this.codeGen = codeGen;
        this.classGen = classGen;
    }

    @Override
    public final Object apply(Object arg) {
        // Kind 0 selects the first helper; every other value, negatives included, falls to the
        // second. An argument that is not an ArgType fails the cast.
        switch (kind) {
            case 0:
                ClassGen classGen1 = this.classGen;
                return JsonCodeGen.ooOO00oo(this.codeGen, classGen1, (ArgType) arg);
            default:
                ClassGen classGen2 = this.classGen;
                return JsonCodeGen.oooOo0O0(this.codeGen, classGen2, (ArgType) arg);
        }
    }
}
