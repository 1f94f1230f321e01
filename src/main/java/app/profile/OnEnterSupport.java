/*
 * Decides how Enter should indent. Configured on-enter rules are tried in order and the first
 * whose patterns all match supplies the action. Otherwise the bracket patterns are tried: first
 * for indent-outdent when text exists on both sides of the cursor, then for a plain indent. If
 * nothing matches, no action is returned. The constructor prepares the bracket list once, and
 * every call reads it.
 */
package app.profile;

import app.dispatch.ValueMapper;

import app.ui.snack.FilterPredicate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.tm4e.languageconfiguration.internal.model.CharacterPair;
import org.eclipse.tm4e.languageconfiguration.internal.model.EnterAction;
import org.eclipse.tm4e.languageconfiguration.internal.model.OnEnterRule;

public final class OnEnterSupport {

    /**
     * The fallback when the constructor receives null brackets: parentheses, braces and square
     * brackets, in an unmodifiable list.
     */
    public static final List DEFAULT_BRACKET_PAIRS = Collections.unmodifiableList(Arrays.asList(
            new CharacterPair("(", ")"),
            new CharacterPair("{", "}"),
            new CharacterPair("[", "]")
    ));

    public final List onEnterRules;
    public final List brackets;

    public OnEnterSupport(List brackets, List onEnterRules) {
        // Null falls back to the defaults, which are then filtered and mapped into a new list.
        // computeEnterAction casts each resulting element to BracketPatterns.
        this.brackets = (List) (brackets == null ? DEFAULT_BRACKET_PAIRS : brackets).stream()
                .filter(new FilterPredicate(8))
                .map(new ValueMapper(28))
                .collect(Collectors.toList());
        // Kept as given. It must be non-null before computeEnterAction runs, because that loop
        // iterates it directly.
        this.onEnterRules = onEnterRules;
    }

    public EnterAction computeEnterAction(String previousLineText, String beforeEnterText, String afterEnterText) {

        // (1): on-enter rules
        for (var onEnterRule : (List<OnEnterRule>) onEnterRules) {
            // beforeText is always tested, while null afterText or previousLineText patterns match
            // anything.
            if (!onEnterRule.beforeText.matchesPartially(beforeEnterText)) {
                continue;
            }
            if (onEnterRule.afterText != null && !onEnterRule.afterText.matchesPartially(afterEnterText)) {
                continue;
            }
            if (onEnterRule.previousLineText != null && !onEnterRule.previousLineText.matchesPartially(previousLineText)) {
                continue;
            }
            // The first matching rule wins, so rule order decides between overlapping rules.
            return onEnterRule.action;
        }

        // (2): Special indent-outdent
        if (!beforeEnterText.isEmpty() && !afterEnterText.isEmpty()) {
            // A pair qualifies only if its increase pattern finds a match in the text before the
            // cursor and its decrease pattern finds one after it.
            for (var indentRule : (List<BracketPatterns>) brackets) {
                final var indentRulePattern = indentRule.increasePattern;
                if (indentRulePattern == null || !indentRulePattern.matcher(beforeEnterText).find()) {
                    continue;
                }
                final var outdentRulePattern = indentRule.decreasePattern;
                if (outdentRulePattern == null || !outdentRulePattern.matcher(afterEnterText).find()) {
                    continue;
                }
                return new EnterAction(EnterAction.IndentAction.IndentOutdent);
            }
        }

        // (3): Indent
        if (!beforeEnterText.isEmpty()) {
            // Only the increase pattern is needed here, and the text after the cursor is ignored.
            for (var indentRule : (List<BracketPatterns>) brackets) {
                final var indentRulePattern = indentRule.increasePattern;
                if (indentRulePattern != null && indentRulePattern.matcher(beforeEnterText).find()) {
                    return new EnterAction(EnterAction.IndentAction.Indent);
                }
            }
        }

        // Null tells the caller that no rule or bracket applied.
        return null;
    }
}
