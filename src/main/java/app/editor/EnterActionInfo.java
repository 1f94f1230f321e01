/*
 * Mutable pair of an indentation string and a tm4e indent action; the no-argument constructor
 * leaves both null.
 */
package app.editor;

import org.eclipse.tm4e.languageconfiguration.internal.model.EnterAction;

public final class EnterActionInfo {

    public String indentation;
    public EnterAction.IndentAction indentAction;

    public EnterActionInfo(String indentation, EnterAction.IndentAction indentAction) {
        this.indentation = indentation;
        this.indentAction = indentAction;
    }

    public EnterActionInfo() {
    }
}
