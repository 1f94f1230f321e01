/*
 * Mutable holder for a MatchNode, an OffsetMap, a count and a raw list; it has no methods.
 */
package app.editor;

import app.highlight.MatchNode;

import text.offset.OffsetMap;

import java.util.ArrayList;

public final class EditorSettings {

    public MatchNode parser;
    public OffsetMap helper;
    public int count;
    public ArrayList items;
}
