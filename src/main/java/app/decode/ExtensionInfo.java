/*
 * Describes an extension by name, enabled flag and settings, with a shared empty text constant.
 */
package app.decode;

import app.config.MultiModeDelegate;
import app.text.TextValue;

public interface ExtensionInfo {
    TextValue EMPTY = new TextValue("");

    String getName();

    boolean isEnabled();

    MultiModeDelegate getSettings();
}
