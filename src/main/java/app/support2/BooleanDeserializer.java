/*
 * Turns the current parser token into a Boolean. Literal true and false tokens map directly to the
 * constants. Any other token goes to readPrimitive or readWrapper, chosen by the primitiveType
 * flag. Two shared instances exist: one for primitive boolean with a FALSE default, and one for
 * the Boolean wrapper with a null default.
 */
package app.support2;

import app.deser.DecodeContext;
import app.parsing.Token;
import app.parsing.TokenParser;
import app.typeinfo.TypeInfoReader;

public final class BooleanDeserializer extends MemberInfo {
    public static final BooleanDeserializer PRIMITIVE_INSTANCE = new BooleanDeserializer(Boolean.TYPE, Boolean.FALSE);
    public static final BooleanDeserializer WRAPPER_INSTANCE = new BooleanDeserializer(Boolean.class, null);

    public BooleanDeserializer(Class cls, Boolean bool) {
        super(cls, 8, bool, Boolean.FALSE);
    }

    @Override
    public final Object deserialize(TokenParser parser, DecodeContext context) {
        Token token = parser.currentToken();
        // Literal tokens return the shared constants before the primitive/wrapper split, so both
        // instances give the same result for them.
        if (token == Token.VALUE_TRUE) {
            return Boolean.TRUE;
        }
        if (token == Token.VALUE_FALSE) {
            return Boolean.FALSE;
        }
        // readPrimitive or readWrapper handles every other token (strings, numbers, null and so
        // on).
        if (this.primitiveType) {
            return readPrimitive(parser, context);
        }
        return readWrapper(parser, context, this.valueClass);
    }

    @Override
    public final Object deserializeWithType(TokenParser parser, DecodeContext context, TypeInfoReader typeReader) {
        // typeReader is never consulted, so this gives exactly the same result as deserialize for
        // every token.
        Token token = parser.currentToken();
        if (token == Token.VALUE_TRUE) {
            return Boolean.TRUE;
        }
        if (token == Token.VALUE_FALSE) {
            return Boolean.FALSE;
        }
        if (this.primitiveType) {
            return readPrimitive(parser, context);
        }
        return readWrapper(parser, context, this.valueClass);
    }
}
