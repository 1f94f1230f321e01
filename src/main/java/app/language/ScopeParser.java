/*
 * Parses a scope selector string, entirely in its constructor, into ScopeEntry items by recursive
 * descent with one token of lookahead. Entries are separated by ",", and each may start with an
 * "L:" or "R:" priority token. An expression ANDs its terms. A term is "-" with a negated term, a
 * parenthesised OR of expressions separated by "|" or ",", or a run of literal tokens. For
 * example, if BatchItem yields a, b, ",", -, c, the entries are AND[alternatives a b] and AND[NOT
 * alternatives c].
 */
package app.language;

import app.core.InternedString;

import android.util.Log;

import java.util.ArrayList;

public final class ScopeParser {
    public static final InternedString LOG = InternedString.intern(ScopeParser.class.getName());
    public final ScopeDefaults defaults;
    public final ArrayList entries;
    /**
     * Always holds the next unconsumed token, or null at the end. Each parse method reads it and
     * advances it before returning.
     */
    public String lookahead;
    public final BatchItem mTokenizer;

    public ScopeParser(String str) {
        this.entries = new ArrayList();
        this.mTokenizer = new BatchItem(str);
        this.defaults = ScopeDefaults.INSTANCE;
        String nextToken = this.mTokenizer.nextToken();
        this.lookahead = nextToken;
        while (nextToken != null) {
            int length = nextToken.length();
            int i = 0;
            // An optional "L:" or "R:" prefix sets the entry's priority.
            if (length == 2 && nextToken.charAt(1) == ':') {
                char charAt = nextToken.charAt(0);
                if (charAt != 'L') {
                    if (charAt != 'R') {
                        // An unknown prefix is logged and keeps priority 0, but the token is still
                        // consumed as if it were a prefix.
                        Log.w(LOG.value, "Unknown priority " + nextToken + " in scope selector " + str);
                    } else {
                        i = 1;
                    }
                } else {
                    i = -1;
                }
                this.lookahead = this.mTokenizer.nextToken();
            }
            ScopeCombiner parseExpression = parseExpression();
            this.entries.add(new ScopeEntry(parseExpression, i));
            // Any token other than "," after an expression ends parsing, and the tokens after it
            // are ignored without an error.
            if (!",".equals(this.lookahead)) {
                return;
            }
            nextToken = this.mTokenizer.nextToken();
            this.lookahead = nextToken;
        }
    }

    /**
     * Accepts only non-empty text made of ASCII letters, digits, '.', ':' and '_'. For example,
     * "text.html" passes and "a-b" fails.
     */
    public static boolean isLiteral(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '.' && ch != ':' && ch != '_' && ((ch < 'a' || ch > 'z') && ((ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9')))) {
                return false;
            }
        }
        return true;
    }

    public final ScopeMatcher parseTerm() {
        ScopeCombiner scopeCombiner;
        if ("-".equals(this.lookahead)) {
            this.lookahead = this.mTokenizer.nextToken();
            return new ScopeCombiner(2, parseTerm());
        } else if ("(".equals(this.lookahead)) {
            this.lookahead = this.mTokenizer.nextToken();
            ArrayList arrayList = new ArrayList();
            ScopeCombiner parseExpression = parseExpression();
            while (true) {
                arrayList.add(parseExpression);
                if (!"|".equals(this.lookahead) && !",".equals(this.lookahead)) {
                    scopeCombiner = new ScopeCombiner(1, arrayList);
                    if (")".equals(this.lookahead)) {
                        this.lookahead = this.mTokenizer.nextToken();
                    }
                    return scopeCombiner;
                }
                do {
                    this.lookahead = this.mTokenizer.nextToken();
                } while ("|".equals(this.lookahead) || ",".equals(this.lookahead));
                parseExpression = parseExpression();
            }
        } else {
            String str = this.lookahead;
            if (str == null || !isLiteral(str)) {
                // Returning null ends the term loop in parseExpression, so an unexpected token
                // stops the current expression.
                return null;
            }
            ArrayList arrayList2 = new ArrayList();
            String str2 = this.lookahead;
            while (str2 != null && isLiteral(str2)) {
                arrayList2.add(str2);
                str2 = this.mTokenizer.nextToken();
                this.lookahead = str2;
            }
            return new ScopeAlternatives(this, arrayList2);
        }
    }

    /**
     * Terms are read until parseTerm returns null. The result can have an empty list, which
     * matches every input.
     */
    public final ScopeCombiner parseExpression() {
        ArrayList arrayList = new ArrayList();
        for (ScopeMatcher parseTerm = parseTerm(); parseTerm != null; parseTerm = parseTerm()) {
            arrayList.add(parseTerm);
        }
        return new ScopeCombiner(0, arrayList);
    }
}
