package app.layout;

import app.sorting.Tag;

import android.graphics.Canvas;

/** Drawer interface */
public interface TextDrawer{
    /**
     * Draws characters of {@code t} to the specified {@code canvas}
     * at the position {@code x}, {@code y} with the specified {@code paint}
     */
    void drawText(Canvas c, char[] t, int i, int l, int dx, int dy, boolean r, float x, float y, DrawState state, Tag paint);
}
