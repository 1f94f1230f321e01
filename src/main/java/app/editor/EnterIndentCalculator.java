/*
 * Turns the indentation decision for the Enter key into the text to insert. The constructor reads
 * the language configuration once. It builds an OnEnterSupport from the brackets and on-enter
 * rules, and a ProfileInstallerAdapter from the indentation rules, each only when its rules are
 * present. computeEnterAction then reads pendingIndent or enterAction, which callers must set
 * first, and builds a newline followed by indentation. Every indentation goes through
 * normalizeIndent, so tabs become four spaces.
 */
package app.editor;

import app.completion.CompletionProviderList;

import app.grammar.TypedValue;

import app.indent.IndentStringUtils;

import app.profile.OnEnterSupport;
import app.profile.ProfileInstallerAdapter;

import app.smali.completion.SmaliCompletionProvider;

import app.strings.StringFormatter;

import android.util.Pair;

import java.util.List;

import org.eclipse.tm4e.languageconfiguration.internal.model.CharacterPair;
import org.eclipse.tm4e.languageconfiguration.internal.model.CompleteEnterAction;
import org.eclipse.tm4e.languageconfiguration.internal.model.IndentationRules;
import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;
import org.eclipse.tm4e.languageconfiguration.internal.model.OnEnterRule;

public final class EnterIndentCalculator implements CompletionProviderList {

    public final SmaliCompletionProvider configHolder;
    /**
     * Both stay null when the configuration or the matching rules are absent.
     */
    public OnEnterSupport onEnterProcessor = null;
    public ProfileInstallerAdapter indentProcessor = null;
    /**
     * When set, its second element is the indentation string, and it takes precedence over
     * enterAction.
     */
    public Pair pendingIndent;
    public CompleteEnterAction enterAction;

    public EnterIndentCalculator(SmaliCompletionProvider configHolder) {
        this.configHolder = configHolder;
        LanguageConfiguration config = configHolder.languageConfiguration;
        if (config != null) {
            List<OnEnterRule> onEnterRules = config.getOnEnterRules();
            List<CharacterPair> comments = config.getBrackets();
            IndentationRules indentationRules = config.getIndentationRules();
            if (onEnterRules != null) {
                onEnterProcessor = new OnEnterSupport(comments, onEnterRules);
            }
            if (indentationRules != null) {
                indentProcessor = new ProfileInstallerAdapter(0, indentationRules);
            }
        }
    }

    // Replaces the leading tabs and spaces with spaces, a tab counting as four.
    public final String normalizeIndent(String s) {
        int indentWidth = 4;
        String input = s;

        // index of the first character that is neither a space nor a tab, -1 if there is none
        int length = input.length();
        int indentEnd = 0;
        while (true) {
            if (indentEnd >= length) {
                indentEnd = -1;
                break;
            }
            char charAt = input.charAt(indentEnd);
            if (charAt != ' ' && charAt != '\t') {
                break;
            }
            indentEnd++;
        }
        // A string of only spaces and tabs is wholly indentation, so a single tab becomes four
        // spaces.
        if (indentEnd == -1) {
            indentEnd = input.length();
        }
        StringBuilder builder = new StringBuilder();
        String oldIndent = input.substring(0, indentEnd);
        int width = 0;
        // Example: a tab, two spaces and x give indentEnd 3 and width 4 + 1 + 1 = 6, so the result
        // is six spaces then x.
        for (int k = 0; k < oldIndent.length(); k++) {
            if (oldIndent.charAt(k) == '\t') {
                width += indentWidth;
            } else {
                width++;
            }
        }
        StringBuilder builder2 = new StringBuilder();
        for (int k = 0; k < width; k++) {
            builder2.append(' ');
        }
        return builder.append(builder2.toString()).append(input.substring(indentEnd)).toString();
    }

    public final TypedValue computeEnterAction() {
        String indentation;
        Pair oobj = pendingIndent;
        if (oobj != null) {
            String normalized = normalizeIndent((String) oobj.second);
            // The second TypedValue argument is zero here and in the None/Indent branch, and the
            // outer indentation's length plus one in the two outdenting branches.
            TypedValue enterAction = new TypedValue(StringFormatter.concat("\n", normalized), 0);
            return enterAction;
        } else {
            switch (enterAction.indentAction) {
                // None and Indent are handled alike: appendText is added to the base indentation
                // on a single new line.
                case None:
                case Indent:
                    indentation = enterAction.indentation + enterAction.appendText;
                    String normalized2 = normalizeIndent(indentation);
                    TypedValue enterAction2 = new TypedValue(StringFormatter.concat("\n", normalized2), 0);
                    return enterAction2;

                // Example: indentation and appendText of one tab each give a newline, eight
                // spaces, a newline and four spaces, with 4 + 1 = 5; the inner line gets the extra
                // indent and the outer line keeps the original.
                case IndentOutdent:
                    String normalized4 = normalizeIndent(enterAction.indentation);
                    String appendText = enterAction.indentation + enterAction.appendText;
                    String normalized5 = normalizeIndent(appendText);
                    String text5 = StringFormatter.concat4("\n", normalized5, "\n", normalized4);
                    TypedValue enterAction5 = new TypedValue(text5, normalized4.length() + 1);
                    return enterAction5;

                case Outdent:
                    int firstNonTabIndex = 0;
                    indentation = enterAction.indentation;
                    boolean hasTab = false;
                    boolean firstCheck = true;
                    // count the leading tabs
                    while (hasTab || firstCheck) {
                        hasTab = indentation.startsWith("\t", firstNonTabIndex);

                        if (hasTab) {
                            firstNonTabIndex++;
                        }
                        firstCheck = false;
                    }
                    // Only the leading tabs are kept, so any spaces after them are dropped before
                    // appendText is added.
                    String newText = IndentStringUtils.builderOf(indentation.substring(0, firstNonTabIndex))
                            .append(enterAction.appendText).toString();

                    // One tab is taken off before normalizing, which turns tabs into spaces.
                    if (newText.startsWith("\t")) {
                        newText = newText.substring(1);
                    }
                    // Example: indentation of two tabs and two spaces with empty appendText keeps
                    // two tabs and drops one, giving a newline plus four spaces, with 4 + 1 = 5.
                    String normalizedNewText = normalizeIndent(newText);
                    TypedValue enterAction4 = new TypedValue(StringFormatter.concat("\n", normalizedNewText), normalizedNewText.length() + 1);
                    return enterAction4;
            }
        }
        // Reached only when the action matches none of the four cases, giving empty text and zero.
        String normalizedNewText = "";
        TypedValue enterAction5 = new TypedValue(normalizedNewText, normalizedNewText.length());
        return enterAction5;
    }
}
