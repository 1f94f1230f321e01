/*
 * Gives several recognizer-style classes one base, in which a single payload field changes type
 * with kind, plus parser error recovery and a DER context-tag reader. match consumes the expected
 * token or hands off to predict, which drops one extra token, supplies a missing one, or throws.
 * Both rely on a TokenSetState payload whose follow-set stack is grown by push and merged by
 * buildContextStack, which also guides recover as it skips input. reportError prints a single
 * stderr line per error and stays silent while errorRecovery is set, until match succeeds again.
 */
package app.bits;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import chars.CharTable;

import app.io.value.BufferedSource;
import app.io.value.ByteReader;
import app.io.value.DataValue;
import app.io.value.DerReader;
import app.io.value.DerSequence;
import app.io.value.OctetStringValue;
import app.io.value.ValueEncoder;

import binding.Binding;
import binding.MemberBinding;
import binding.ParseState;
import binding.ParsedBinding;
import binding.Target;

import app.bits.StateCell;

import members.MemberGroup;
import members.MemberNode;

import parser.ExtraneousInputException;
import parser.FailedLoopException;
import parser.FailedPredicateException;
import parser.MismatchedSetException;
import parser.MismatchedTokenException;
import parser.MismatchedTreeNodeException;
import parser.MissingTokenException;
import parser.NoViableAltException;
import parser.NodeInfo;
import parser.RecognitionException;
import parser.TokenSet;
import parser.TokenSetState;
import parser.TokenStream;

/**
 * Shared base of several recognizers and helpers; what {@link #payload} holds depends on {@link #kind}.
 */
public abstract class RecognizerBase implements MemberBinding {
    static final int KIND_RD = 0;
    static final int KIND_NODE = 1;
    static final int KIND_STATE = 2;
    static final int KIND_META = 4;
    static final int KIND_TOKENS = 5;

    public final int kind;
    /**
     * Each reader casts this to what it expects: LinkedHashMap, ArrayDeque, TokenSetState, Class,
     * ParseState or ArrayList. Holding another type makes that reader fail with
     * ClassCastException.
     */
    public Object payload;

    /**
     * Only KIND_NODE and KIND_STATE create a payload; every other kind leaves it null.
     */
    public RecognizerBase(int kind) {
        this.kind = kind;
        switch (kind) {
            case KIND_NODE:
                payload = new LinkedHashMap<>();
                return;
            case KIND_STATE: {
                // reading the table makes sure CharTable is initialized
                char[] chars = CharTable.CHARS;
                payload = new ArrayDeque<>(20);
                return;
            }
            case KIND_TOKENS:
                payload = null;
                return;
            default:
                return;
        }
    }

    public RecognizerBase(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public Object predict(TokenStream input, int expectedType, TokenSet follow) {
        // When the token after the current one is the expected type, the current one is extra. The
        // exception is built before consuming, so it records that token, and then the expected
        // token is parsed and consumed too.
        if (input.LA(2) == expectedType) {
            ExtraneousInputException ee =
                    new ExtraneousInputException(expectedType, input);
            input.consume();
            reportError(ee);

            Object r = parseStart(input);
            input.consume();
            return r;
        }
        // Type 1 in a follow set is the same keep-looking-outward marker that buildContextStack
        // tests, so enclosing follow sets are merged in. The clone keeps the caller's set
        // unchanged.
        if (follow != null) {
            if (follow.contains(1)) {
                TokenSet s = buildContextStack(true);
                follow = (TokenSet) follow.clone();
                follow.addAll(s);
                TokenSetState recState = (TokenSetState) payload;
                // While frames are stacked, type 1 itself, bit value 2 of the first word, is
                // removed from the merged set.
                if (recState.top >= 0 && follow.bits.length > 0)
                    follow.bits[0] &= ~2L;
            }
            // If the current token may legally follow, the expected token is treated as missing:
            // parseRule produces the inserted value, which is returned without consuming input.
            if (follow.contains(input.LA(1)) || follow.contains(1)) {
                Object r = parseRule(expectedType, input);

                MissingTokenException mte =
                        new MissingTokenException(expectedType, input);
                mte.inserted = r;
                reportError(mte);
                return r;
            }
        }
        // sneakyThrow lets this exception leave without a throws clause, and the throw keyword
        // tells the compiler the method ends here.
        throw sneakyThrow(new MismatchedTokenException(expectedType, input));
    }

    /**
     * parseStart runs before the type test, so its result is returned on success and discarded
     * when predict takes over.
     */
    public Object match(TokenStream input, int ttype, TokenSet follow) {
        TokenSetState recState = (TokenSetState) this.payload;

        Object matchedSymbol = parseStart(input);
        if (input.LA(1) == ttype) {
            input.consume();

            // A successful match ends recovery mode, so the next error is printed again.
            recState.errorRecovery = false;
            return matchedSymbol;
        }

        return predict(input, ttype, follow);
    }

    /**
     * Increments top first and doubles the array once top reaches its length. For example, length
     * 4 with top 3 grows to 8 before index 4 is stored.
     */
    public void push(TokenSet follow) {
        TokenSetState recState = (TokenSetState) this.payload;
        recState.top++;
        if (recState.top >= recState.stack.length) {
            TokenSet[] newStack =
                    new TokenSet[recState.stack.length * 2];
            System.arraycopy(
                    recState.stack,
                    0,
                    newStack,
                    0,
                    recState.stack.length);
            recState.stack = newStack;
        }
        recState.stack[recState.top] = follow;
    }

    /**
     * Tag class 128 is ASN.1 context-specific. Explicit decoding requires the constructed form and
     * keeps the inner object. Implicit decoding rejects tag 1 and rewraps tags 3 and 4.
     */
    public DataValue readContextSpecific(
            ValueEncoder metadata,
            boolean constructed) {
        if (128 != metadata.tagClass)
            throw new IllegalStateException(
                    "this method only valid for CONTEXT_SPECIFIC tags");

        int type = metadata.tagNumber;

        DerReader in = metadata.reader;
        DataValue obj;
        if (constructed) {
            if (!metadata.isConstructed())
                throw new IllegalStateException(
                        "object explicit - implicit expected.");
            obj = in.readObject();
            checkType(obj);
        } else {

            if (1 == type)
                throw new IllegalStateException(
                        "object explicit - implicit expected.");
            obj = in.readObject();
            switch (type) {
                case 3: {
                    DerSequence dObj;
                    // Variant 0 wraps the object as an octet string, variant 1 as a BufferedSource
                    // in mode 0, and any other variant in mode 1, each source with cachedLength
                    // -1.
                    switch (metadata.variant) {
                        case 0:
                            dObj = new OctetStringValue(obj);
                            break;
                        case 1: {
                            BufferedSource source = new BufferedSource(obj, 0);
                            dObj = source;
                            source.cachedLength = -1;
                            break;
                        }
                        default: {
                            BufferedSource source = new BufferedSource(obj, 1);
                            dObj = source;
                            source.cachedLength = -1;
                            break;
                        }
                    }
                    // Both unexpected* handlers throw in this class, so tags 3 and 4 return only
                    // where a subclass overrides them.
                    obj = unexpectedConstructed(dObj);
                    break;
                }
                case 4:
                    if (obj instanceof DerSequence)
                        obj = unexpectedConstructed((DerSequence) obj);
                    else
                        obj = unexpectedPrimitive((ByteReader) obj);
                    break;
                default:
                    checkType(obj);
                    break;
            }
        }
        checkType(obj);
        return obj;
    }

    public DataValue unexpectedConstructed(DerSequence obj) {
        throw new IllegalStateException(
                "unexpected implicit constructed encoding");
    }

    public DataValue unexpectedPrimitive(ByteReader obj) {
        throw new IllegalStateException(
                "unexpected implicit primitive encoding");
    }

    @Override
    public Binding bind(Target target) {
        // The target is not consulted; the ParseState payload is wrapped with code 2.
        return new ParsedBinding(2, (ParseState) this.payload);
    }

    public void checkType(DataValue obj) {
        if (!((Class) this.payload).isInstance(obj))
            throw new IllegalStateException(
                    "unexpected object: "
                            + obj.getClass().getName());
    }

    public abstract int computeIndex(int i, int outer);

    /**
     * regionCount, regionStart and regionStop feed the KIND_RD form of toString.
     */
    public abstract int regionCount();

    public abstract int regionStart(int i);

    public abstract int regionStop(int i);

    public abstract int remapIndex(int regionIndex, int depth);

    public abstract String typeName();

    public abstract void resetState();

    @Override
    public String toString() {
        switch (kind) {
            // Entries have no separator between them: after the header line, two regions print as
            // 0 : (3-7)1 : (8-9).
            case KIND_RD: {
                StringBuilder buf =
                        new StringBuilder();
                buf.append("Region: \n");
                for (int i = 0; i < regionCount(); i++)
                    buf.append(
                            (i + " "
                                    + (": ("
                                    + regionStart(i)
                                    + "-"
                                    + regionStop(i)
                                    + ")")));
                return buf.toString();

            }

            default:
                return super.toString();
        }
    }

    @Override
    public boolean equals(Object that) {
        switch (kind) {
            case KIND_META:
                return this == that;
            default:
                return super.equals(that);
        }
    }

    /**
     * parseStart yields what match returns; predict calls parseRule with the expected token type
     * to supply a missing token.
     */
    public abstract Object parseStart(TokenStream input);

    public abstract Object parseRule(int ruleIndex, TokenStream input);

    /**
     * Appends only while fewer than 20 records are held; later records are dropped rather than
     * replacing older ones.
     */
    public void rememberRecord(StateCell node) {
        ArrayDeque<StateCell> stack
                = (ArrayDeque) payload;
        if (stack.size() < 20) stack.offer(node);
    }

    @SuppressWarnings("unchecked")
    public void mergeListsFrom(RecognizerBase other, MemberGroup rdIn) {
        if (other == this) return;
        ArrayList nodes =
                (ArrayList) this.payload;
        if (nodes == null) return;
        for (Object n : nodes) ((MemberNode) n).encoder = rdIn;
        List otherNodes = (ArrayList) other.payload;
        nodes.addAll(otherNodes == null ? Collections.EMPTY_LIST : otherNodes);
        other.payload = nodes;
        this.payload = null;
    }

    public abstract String[] tokenNames();

    /**
     * Uses the token text, or, when it is null, <EOF> for type -1 and the type number otherwise,
     * so type 7 shows as '<7>'. Line feeds, carriage returns and tabs become backslash escapes,
     * and the result is wrapped in single quotes.
     */
    public String tokenErrorDisplay(NodeInfo t) {
        String tknName = t.text;
        if (tknName == null) {
            if (t.type == -1)
                tknName = "<EOF>";
            else
                tknName = "<" + t.type + ">";
        }
        tknName = tknName.replaceAll("\n", "\\\\n");
        tknName = tknName.replaceAll("\r", "\\\\r");
        tknName = tknName.replaceAll("\t", "\\\\t");
        return "'" + tknName + "'";
    }

    /**
     * Unions follow sets from the top frame downward. With direction true it stops after the first
     * set lacking type 1, and clears type 1 while frames remain below; with false, as recover
     * uses, it merges every frame. For stack [A, B] where B holds type 1, the result is B plus A,
     * with type 1 kept only if A holds it.
     */
    public TokenSet buildContextStack(boolean direction) {
        TokenSetState recState =
                (TokenSetState)
                        this.payload;
        int stackIndex = recState.top;

        TokenSet set = new TokenSet();
        set.bits = new long[1];

        for (; stackIndex >= 0; stackIndex--) {
            TokenSet aSet = recState.stack[stackIndex];
            set.addAll(aSet);
            if (direction) {
                if (!aSet.contains(1)) break;
                if (stackIndex > 0 && set.bits.length > 0) set.bits[0] &= ~2L;
            }
        }
        return set;
    }

    public void reportError(RecognitionException e) {
        TokenSetState recState =
                (TokenSetState)
                        this.payload;

        // Errors raised during recovery are neither counted nor printed.
        if (recState.errorRecovery) return;

        recState.errorCount++;
        recState.errorRecovery = true;

        String[] names = tokenNames();
        String errHdr =
                errorHeader(e);
        String msg = errorMessage(e, names);

        System.err.println(errHdr + " " + msg);
    }

    public void recover(TokenStream input) {
        TokenSetState recState =
                (TokenSetState)
                        this.payload;
        // A second error at the same index consumes one token first, so repeated recovery at one
        // spot still moves forward.
        if (recState.lastErrorIndex == input.index())
            input.consume();

        recState.lastErrorIndex = input.index();
        // Skips to EOF (-1) or to any token in the union of every stacked follow set.
        TokenSet followSet = buildContextStack(false);
        int ttype = input.LA(1);
        while (true)
            if (ttype == -1 || followSet.contains(ttype)) break;
            else {
                input.consume();
                ttype = input.LA(1);
            }
    }

    public abstract String errorHeader(RecognitionException e);

    /**
     * Indexes tokenNames by the expected type, showing -1 as EOF; exception types not listed keep
     * their own getMessage text.
     */
    public String errorMessage(RecognitionException e, String[] tokenNames) {
        String msg = e.getMessage();
        if (e instanceof ExtraneousInputException) {
            ExtraneousInputException ee =
                    (ExtraneousInputException) e;
            String expected =
                    ee.expectedType == -1
                            ? "EOF"
                            : tokenNames[ee.expectedType];
            msg =
                    "extraneous input "
                            + tokenErrorDisplay(ee.token)
                            + " expecting "
                            + expected;
        } else if (e instanceof MissingTokenException) {
            MissingTokenException me =
                    (MissingTokenException) e;
            String expected =
                    me.expectedType == -1
                            ? "EOF"
                            : tokenNames[me.expectedType];
            msg =
                    "missing "
                            + expected
                            + " at "
                            + tokenErrorDisplay(e.token);
        } else if (e instanceof MismatchedTokenException) {
            MismatchedTokenException mte =
                    (MismatchedTokenException) e;
            String expected =
                    mte.expectedType == -1
                            ? "EOF"
                            : tokenNames[mte.expectedType];
            msg =
                    "mismatched input "
                            + tokenErrorDisplay(e.token)
                            + " expecting "
                            + expected;
        } else if (e instanceof MismatchedTreeNodeException) {
            MismatchedTreeNodeException mtne =
                    (MismatchedTreeNodeException) e;
            String expected =
                    mtne.expectedType == -1
                            ? "EOF"
                            : tokenNames[mtne.expectedType];
            msg =
                    "mismatched tree node: "
                            + mtne.node
                            + " expecting "
                            + expected;
        } else if (e instanceof NoViableAltException)
            msg = "no viable alternative at input " + tokenErrorDisplay(e.token);
        else if (e instanceof FailedLoopException)
            msg =
                    "required (...)+ loop did not match anything at input "
                            + tokenErrorDisplay(e.token);
        else if (e instanceof MismatchedSetException)
            msg =
                    "mismatched input "
                            + tokenErrorDisplay(e.token)
                            + " expecting set null";
        else if (e instanceof FailedPredicateException) {
            FailedPredicateException fpe = (FailedPredicateException) e;
            // For example, rule 3 with predicate x>0 gives: rule 3 failed predicate: {x>0}?
            msg = "rule " + fpe.ruleIndex + " failed predicate: {" + fpe.predicate + "}?";
        }
        return msg;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast to T, so any Throwable passes unchecked; at the call site T is
        // inferred as RuntimeException.
        throw (T) thrown;
    }
}
