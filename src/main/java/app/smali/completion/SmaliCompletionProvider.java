/*
 * Builds smali completion items from the text just before the cursor and pushes them into an
 * EventBatcher. In mode 0 it walks back over token characters to get a prefix, then enqueues every
 * directive that starts with it, then every matching instruction, then register names when the
 * prefix begins with v or p. Each item carries the prefix length so the typed text can be
 * replaced. A blank line up to the cursor, or an empty prefix, produces no items.
 */
package app.smali.completion;

import text.EditorBuffer;
import text.CursorPosition;
import text.LineTable;

import app.rx.source.EmptySource;

import app.batch.CompletionItem;
import app.batch.EventBatcher;

import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;

import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;

import syntax.ThemeStore;

/**
 * Completion source with two modes. Mode 0 offers fixed directive, instruction and register names.
 * Any other mode (the read-only Java editor's) offers identifiers from the worker's index; that
 * branch, with the TextMate worker, waits in SmaliCompletionProviderRest.
 */
public final class SmaliCompletionProvider extends EmptySource {
    /**
     * Matched with startsWith, so typing ".end" offers every end directive. Entries containing a
     * space only match while the prefix is still within their first word, because the prefix scan
     * stops at spaces.
     */
    public static final String[] DIRECTIVES = {
        ".class", ".super", ".source", ".implements", ".field", ".end field",
        ".method", ".end method", ".locals", ".registers", ".param", ".end param",
        ".prologue", ".line", ".local", ".end local", ".restart local",
        ".catch", ".catchall", ".annotation", ".end annotation", ".subannotation",
        ".end subannotation", ".array-data", ".end array-data", ".packed-switch",
        ".end packed-switch", ".sparse-switch", ".end sparse-switch", ".throws",
        ".inner class"
    };

    /**
     * Because '/' and '-' count as prefix characters, typing "const/" still matches "const/4" and
     * "const/16", and "if-" matches every if-* instruction.
     */
    public static final String[] INSTRUCTIONS = {
        "move", "move-object", "move-result", "move-result-object", "return", "return-void",
        "const/4", "const-string", "const/16", "const", "new-instance",
        "invoke-virtual", "invoke-static", "iget", "iput", "sget", "sput",
        "if-eq", "goto", "check-cast", "instance-of", "throw",
        "invoke-direct", "invoke-interface", "invoke-super", "invoke-custom",
        "new-array", "array-length", "aget-object", "aput-object", "fill-array-data",
        "if-ne", "if-lt", "if-ge", "if-gt", "if-le", "if-eqz", "if-nez",
        "if-ltz", "if-gez", "if-gtz", "if-lez",
        "add-int", "sub-int", "mul-int", "div-int", "rem-int",
        "and-int", "or-int", "xor-int",
        "const-wide", "const-class", "monitor-enter", "monitor-exit",
        "move-exception", "packed-switch", "sparse-switch",
        "cmpl-float", "cmpg-float"
    };
    public final LanguageConfiguration languageConfiguration;
    /**
     * Only 0 produces items in requireAutoComplete; any other value makes it return without
     * enqueuing anything.
     */
    public final int mode;

    public SmaliCompletionProvider(GrammarDefinition buffer, LanguageConfiguration languageConfiguration,
                                   ThemeStore pairMatcher, int completionMode) {
        this.mode = completionMode;
        this.languageConfiguration = languageConfiguration;
    }

    @Override
    public void requireAutoComplete(EditorBuffer editor, CursorPosition cursor, EventBatcher emitter) {
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                int lineIndex = cursor.line;
                editor.sync();
                LineTable lines = editor.text;
                String lineText = lines.getLine(lineIndex);
                // Clamp so a cursor past the end of the line does not throw in subSequence,
                // charAt or substring.
                int len = Math.min(cursor.column, lineText.length());
                CharSequence beforeCursor = lineText.subSequence(0, len);
                String textBeforeCursor = beforeCursor.toString().trim();
                // Text before the cursor that is empty or only whitespace, such as bare
                // indentation, yields no items.
                if (textBeforeCursor.isEmpty()) return;
                int prefixStart = len;
                int currentLine = cursor.line;
                editor.sync();
                lineText = lines.getLine(currentLine);
                // The allowed characters cover type descriptors like Ljava/lang/String;, names
                // like <init> and labels like :cond_0. For example, "    invoke-st" with the
                // cursor at column 13 gives the prefix "invoke-st".
                while (prefixStart > 0) {
                    char c = lineText.charAt(prefixStart - 1);
                    if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '/' || c == ';' || c == '.' || c == '-' || c == '<' || c == '>' || c == ':') {
                        prefixStart--;
                    } else {
                        break;
                    }
                }
                String prefix = lineText.substring(prefixStart, len);
                // This also stops when the character just before the cursor is a space or a comma,
                // for example right after "v0, ".
                if (prefix.isEmpty()) return;
                // The prefix length is stored in each item as the number of typed characters to
                // replace.
                int prefixLen = prefix.length();
                for (int i = 0; i < DIRECTIVES.length; i++) {
                    String directive = DIRECTIVES[i];
                    if (directive.startsWith(prefix)) {
                        CompletionItem item = new CompletionItem(directive, prefixLen, "directive", directive);
                        emitter.enqueue(item);
                    }
                }
                for (int i = 0; i < INSTRUCTIONS.length; i++) {
                    String instruction = INSTRUCTIONS[i];
                    if (instruction.startsWith(prefix)) {
                        CompletionItem item = new CompletionItem(instruction, prefixLen, "instruction", instruction);
                        emitter.enqueue(item);
                    }
                }
                if (prefix.length() == 0) return;
                char firstChar = prefix.charAt(0);
                // Register items come after the directive and instruction items, so any early
                // return below drops only the registers.
                if (firstChar == 'v' || firstChar == 'p') {
                    String afterPrefix = prefix.substring(1);
                    // A bare "v" or "p" starts at 0 and offers v0 through v255.
                    int startNum = 0;
                    if (!afterPrefix.isEmpty()) {
                        try {
                            // A prefix such as "v12" starts the list at 12 and offers v12 through
                            // v255, counting upward rather than filtering by prefix; a number of
                            // 256 or more leaves the loop empty.
                            startNum = Integer.parseInt(afterPrefix);
                        } catch (NumberFormatException e) {
                            // A prefix like "pack" cannot be parsed, so registers are skipped, but
                            // the earlier match "packed-switch" has already been enqueued.
                            return;
                        }
                    }
                    for (int i = startNum; i < 256; i++) {
                        // Adding a char to a String concatenates them, so 'p' plus "3" gives "p3".
                        String register = firstChar + String.valueOf(i);
                        CompletionItem item = new CompletionItem(register, prefixLen, "register", register);
                        emitter.enqueue(item);
                    }
                }
                break;
            }
        }
    }
}
