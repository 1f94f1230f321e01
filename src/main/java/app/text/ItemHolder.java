package app.text;

import app.editor.EditorSettings;

import java.util.ArrayList;

/**
 * Stores a list of items together with the editor settings.
 */
public final class ItemHolder {
    
    /**
     * Both fields start null until assigned; nothing here links items to source.
     */
    public ArrayList items;

    public EditorSettings source;
    
}
