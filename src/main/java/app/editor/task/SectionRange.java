/*
 * Mutable holder for a start and end position plus a dirty flag.
 */
package app.editor.task;

public final class SectionRange {
    public boolean dirty;
    public int start;
    public int end;
}
