/*
 * Computes one section's lines: compute asks the layout context's line collector for the range
 * given by offset and length, then wraps the gathered list with the section index in a
 * ResultHolder.
 */
package app.editor.task;

import app.layout.DecorationPaint;

import java.util.ArrayList;

import app.tabs.TaskDispatcher;

public final class SymbolSection extends BaseSection {
    public final int offset;
    public final int index;
    public final int length;
    public final DecorationPaint textLayout;
    public final LayoutContext context;

    public SymbolSection(LayoutContext layoutContext, SectionWriter writer, int secIndex, int offset, int length) {
        super(layoutContext, writer);
        context = layoutContext;
        this.offset = offset;
        this.index = secIndex;
        this.length = length;
        // Copies the settings paint, applies the text paint over it, then prepares it, in that
        // order.
        textLayout = new DecorationPaint(layoutContext.settings.paint);
        textLayout.set(layoutContext.settings.getTextPaint());
        textLayout.prepare();
    }

    @Override
    public final Object compute() {
        ArrayList items = new ArrayList<>();
        this.context.lines.collectLines(this.offset, this.length,
                new TaskDispatcher(2,this, items));
        ResultHolder result = new ResultHolder();
        // The section index from the constructor is stored as the sort key alongside the collected
        // items.
        result.sortKey = this.index;
        result.items = items;
        return result;
    }
}
