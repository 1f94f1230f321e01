/*
 * Builds an editor's auto-closing bracket pairs from a tm4e language configuration. The
 * constructor hands a fixed table of five default pairs to PairMatcherBase and then calls
 * rebuildPairs. When a language configuration is present, rebuildPairs clears the inherited
 * firstCharPairs and lastCharPairs maps and refills lastCharPairs. It merges the configuration's
 * auto-closing and surrounding pairs into one list and builds an AutoClosingPairState for each
 * pair from its notIn list. Each resulting BracketPair is grouped under the last character of its
 * opening text.
 */
package app.editor;

import app.pairs.AutoClosingPairFilter;

import app.smali.completion.SmaliCompletionProvider;

import app.theme.PairMatcherBase;

import app.util.AutoClosingPairState;

import text.layout2.BracketPair;
import text.layout2.BracketPairTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.tm4e.languageconfiguration.internal.model.AutoClosingPair;
import org.eclipse.tm4e.languageconfiguration.internal.model.AutoClosingPairConditional;
import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;

public final class AutoClosingPairsProcessor extends PairMatcherBase {

    /**
     * Shared notIn list for every surrounding pair; rebuildPairs tests for this exact instance, so
     * such pairs skip both the copy and the kind array.
     */
    public static final List defaultNotIn;

    static {
        String[] items = new String[]{"surroundingPair"};
        ArrayList<String> list = new ArrayList<>(items.length);
        for (String item : items) {
            list.add(item);
        }
        defaultNotIn = Collections.unmodifiableList(list);
    }

    /**
     * Always true after construction; rebuildPairs does nothing while it is false.
     */
    public final boolean enabled;
    public final SmaliCompletionProvider config;

    public AutoClosingPairsProcessor(SmaliCompletionProvider languageConfig) {
        super(AutoClosingPairsProcessor.createBracketTable());
        enabled = true;
        // Assigned before rebuildPairs runs, since that method reads the language configuration
        // through it.
        config = languageConfig;
        rebuildPairs();
    }

    private static BracketPairTable createBracketTable() {
        BracketPairTable bracketPairTable = new BracketPairTable(null);
        bracketPairTable.put('{', new BracketPair("{", "}"));
        bracketPairTable.put('(', new BracketPair("(", ")"));
        bracketPairTable.put('[', new BracketPair("[", "]"));
        // Only the two quote pairs carry an AutoClosingPairFilter; the three bracket pairs are
        // built without one.
        bracketPairTable.put('"', new BracketPair("\"", "\"", new AutoClosingPairFilter(8)));
        bracketPairTable.put('\'', new BracketPair("'", "'", new AutoClosingPairFilter(9)));
        return bracketPairTable;
    }

    public final void rebuildPairs() {
        ArrayList copiedList;

        HashMap target = (HashMap) lastCharPairs;
        if (enabled) {
            LanguageConfiguration languageConfiguration = config.languageConfiguration;
            if (languageConfiguration != null) {
                ((HashMap) firstCharPairs).clear();
                target.clear();

                // Either list may be null and is then skipped; auto-closing pairs go into the
                // merged list first, surrounding pairs after them.
                List<AutoClosingPair> surroundingPairs = languageConfiguration.getSurroundingPairs();
                List<AutoClosingPairConditional> autoClosingPairs = languageConfiguration.getAutoClosingPairs();

                copiedList = new ArrayList();
                if (autoClosingPairs != null) {
                    copiedList.addAll(autoClosingPairs);
                }

                List<String> defaults = defaultNotIn;
                if (surroundingPairs != null) {
                    Iterator<AutoClosingPair> iterator = surroundingPairs.iterator();

                    while (iterator.hasNext()) {
                        AutoClosingPair pair = iterator.next();
                        // Each surrounding pair becomes a conditional pair whose notIn is the
                        // shared default list, so it ends up marked not-in-surrounding.
                        copiedList.add(new AutoClosingPairConditional(pair.open, pair.close, defaults));
                    }
                }

                Iterator iterator = copiedList.iterator();

                while (iterator.hasNext()) {
                    AutoClosingPairConditional pairConditional = (AutoClosingPairConditional) iterator.next();
                    String open = pairConditional.open;
                    String close = pairConditional.close;
                    AutoClosingPairState filter = new AutoClosingPairState();
                    filter.notInSurrounding = false;
                    List<String> notIn = pairConditional.notIn;
                    label:
                    {
                        // A pair with no notIn entries gets no kind array and a false surrounding
                        // flag.
                        if (notIn == null || notIn.isEmpty()) {
                            filter.notInKinds = null;
                            break label;
                        }

                        if (notIn.contains("surroundingPair")) {
                            filter.notInSurrounding = true;
                            if (notIn == defaults) {
                                break label;
                            }
                            // Drops the marker from a copy, so that only kind names remain for
                            // the array and the configuration keeps it for the next rebuild.
                            notIn = new ArrayList<>(notIn);
                            notIn.remove("surroundingPair");
                        }
                        // Example: notIn of String, comment and surroundingPair sets the flag and
                        // leaves String and comment, which map to [2, 1] and sort to [1, 2].
                        filter.notInKinds = new int[notIn.size()];
                        int i = 0;
                        while (i < ((int[]) filter.notInKinds).length) {
                            String type = notIn.get(i).toLowerCase();
                            // "regex" -> 3, "comment" -> 1, anything else -> 2
                            int kind;
                            if (type.equals("regex")) {
                                kind = 3;
                            } else if (type.equals("comment")) {
                                kind = 1;
                            } else {
                                kind = 2;
                            }
                            ((int[]) filter.notInKinds)[i] = kind;
                            ++i;
                        }
                        Arrays.sort((int[]) filter.notInKinds);
                    }

                    // pairs are keyed by the last character of their opening text
                    char[] arr = open.toCharArray();
                    // The opening text must be non-empty, because its last index is read without a
                    // check.
                    char lastChar = arr[arr.length - 1];
                    List<BracketPair> list = (List<BracketPair>) target.get(lastChar);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(new BracketPair(open, close, filter));
                    target.put(lastChar, list);
                }
            }
        }
    }
}
