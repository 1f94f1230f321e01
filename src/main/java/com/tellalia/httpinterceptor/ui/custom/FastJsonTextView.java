/*
 * Renders JSON text onto a Canvas as a read-only, scrollable, colour-highlighted view with
 * rectangle selection and copy to the clipboard. setJson builds one of two layouts. For normal
 * text it builds coloured spans grouped into lines by token index. For text over the large-mode
 * threshold it builds plain per-line character ranges. onMeasure and onSizeChanged turn the
 * content size into scroll limits through clampScroll. onTouchEvent scrolls, starts flings that
 * computeScroll advances, and copies on release after a long press. onDraw paints only the lines
 * that cross the clip. Touch handling and drawing share scrollX/scrollY, the down and current
 * touch points, and the per-span enabled flags that mark the selection.
 */
package com.tellalia.httpinterceptor.ui.custom;

import app.smali.completion.IntPair;
import app.smali.completion.IndexFlag;
import app.smali.completion.SizePair;
import app.smali.completion.CursorBlinker;
import app.smali.completion.Span;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * FastJsonTextView — лёгкий рендерер JSON на Canvas.
 *
 * <p>Текст разбивается на токены с подсветкой, токены группируются по строкам,
 * а в {@link #onDraw} рисуются только видимые строки. Для очень больших текстов
 * ({@link #largeMode}) используется упрощённый одноцветный режим по строкам.
 * Поддерживаются прокрутка с fling и копирование выделенного текста по долгому нажатию.
 */
public class FastJsonTextView extends View {

    /**
     * Size in sp; the constructor multiplies it by scaledDensity, so a scaledDensity of 2 gives a
     * 26 px text size.
     */
    private static final float TEXT_SIZE_SP = 13f;
    /**
     * Applied to the font's descent minus ascent, so a 20 px font box gives a 24 px line pitch.
     */
    private static final float LINE_SPACING_MULT = 1.2f;

    // Длина текста, начиная с которой включается упрощённый режим.
    private static final int LARGE_MODE_THRESHOLD = 1_000_000;
    // Верхняя граница начальной ёмкости буфера при копировании.
    private static final int COPY_BUFFER_CAPACITY = 8192;

    /**
     * Palette in ARGB. Each token's colour is one of these values, stored in its span and applied
     * to textPaint at draw time.
     */
    private static final int COLOR_BG = 0xFF2B2B2B;
    private static final int COLOR_TEXT = 0xFFA9B7C6;
    private static final int COLOR_TAG = 0xFFBBBBBB;
    private static final int COLOR_KEY = 0xFF9876AA;
    private static final int COLOR_STRING = 0xFF6A8759;
    private static final int COLOR_NUMBER = 0xFF6897BB;
    private static final int COLOR_BOOL = 0xFFCC7832;
    /**
     * Its 0x33 alpha keeps the selection rectangle translucent, so text drawn after it stays
     * readable.
     */
    private static final int COLOR_HIGHLIGHT = 0x33FFFFFF;

    /**
     * Keyword literals used with matchesAt. The lengths passed there (4, 5, 4) must equal these
     * strings' lengths.
     */
    private static final String NULL = "null";
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * A single paint for every run; onDraw changes its colour per span or run, so the colour left
     * after a frame is whatever was drawn last.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused buffers, so onDraw does not allocate per frame.
     */
    public final Rect clipRect = new Rect();
    public final RectF selectionRect = new RectF();

    /**
     * After setJson this is never null. Span and range indices all point into this string, and
     * copying reads slices of it.
     */
    public String text = "";           // Исходный текст (для setJson / copy)
    public final ArrayList<Span> tokens = new ArrayList<>();
    // Каждая строка — диапазон индексов [width, height) в tokens.
    public final ArrayList<SizePair> lines = new ArrayList<>();
    // Диапазоны char-индексов [width, height) для large-режима.
    public final ArrayList<IntPair> largeLines = new ArrayList<>();
    /**
     * Selects which structures are valid. When true, tokens and lines are empty and largeLines is
     * filled; when false, largeLines is empty.
     */
    public boolean largeMode = false;

    /**
     * Width of the widest line in pixels. In normal mode it is the sum of the measured span
     * widths; in large mode it is the longest column count times charWidth.
     */
    public float contentWidth;
    public float contentHeight;   // число строк × lineHeight
    public final float lineHeight;
    public final float textAscent;
    /**
     * Measured lazily on the first large-mode layout and then kept. Large-mode column maths
     * assumes every character has this width.
     */
    public float charWidth = 0.0F;       // ширина одного символа для large-режима selection

    // Скролл
    public float scrollX = 0.0F, scrollY = 0.0F;
    /**
     * Always at least 0; scrolling, flinging and computeScroll all clamp to [0, max].
     */
    public int maxScrollX = 0, maxScrollY = 0;  // cap: max(0, content + padding − view), обновляется при layout size

    // Физика скролла — границы X/Y ограничивают fling.
    public final OverScroller scroller;
    /**
     * Obtained or cleared on ACTION_DOWN; recycled and set to null on ACTION_UP or ACTION_CANCEL.
     */
    public VelocityTracker velocityTracker;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    // Состояние касания
    public boolean dragging = false;
    /**
     * selecting becomes true only on a move after longPressed is set. Drawing the highlight and
     * marking spans require both flags.
     */
    public boolean selecting = false;
    public boolean longPressed = false;
    /**
     * The down point is one corner of the selection rectangle and current is the other. last holds
     * the previous drag position for incremental scroll deltas.
     */
    public float downX, downY;
    public float currentX, currentY;
    public float lastX, lastY;

    // Отложенное действие долгого нажатия.
    public final CursorBlinker longPressAction = new CursorBlinker(this, 0);

    // Второе отложенное действие; снимается вместе с долгим нажатием.
    public final CursorBlinker pendingAction = new CursorBlinker(this, 1);

    /**
     * Sets a monospace typeface because large-mode selection and copy convert x positions to
     * columns using a single charWidth.
     */
    public FastJsonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setStyle(Paint.Style.FILL);

        // Line metrics are fixed here, so changing the text size later would not update lineHeight
        // or textAscent.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textAscent = fm.ascent;
        lineHeight = (fm.descent - fm.ascent) * LINE_SPACING_MULT;

        selectionPaint.setColor(COLOR_HIGHLIGHT);
        selectionPaint.setStyle(Paint.Style.FILL);

        setBackgroundColor(COLOR_BG);

        // The fling velocity thresholds come from ViewConfiguration in pixels per second, matching
        // computeCurrentVelocity(1000) on release.
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Rebuilds the layout for new text and resets scroll, selection, pending callbacks and any
     * fling. It then requests layout, so scroll limits are recomputed for the new content size.
     */
    public void setJson(String jsonText) {
        // Null is treated as empty text.
        text = jsonText == null ? "" : jsonText;
        scrollX = 0;
        scrollY = 0;

        int len = text.length();

        // Strictly above the threshold; text of exactly 1,000,000 characters still gets full
        // tokenising.
        if (len > LARGE_MODE_THRESHOLD) {
            largeMode = true;
            tokens.clear();
            lines.clear();
            largeLines.clear();
            contentWidth = 0f;
            // Falls back to the first character's width, then to 10 px, so later divisions by
            // charWidth never divide by zero.
            if (charWidth <= 0f) {
                charWidth = textPaint.measureText("0");
                if (charWidth <= 0f && text.length() > 0) {
                    charWidth = textPaint.measureText(text, 0, 1);
                }
                if (charWidth <= 0f) charWidth = 10f;
            }

            // Splits on newlines into [start, end) ranges. For example, "ab\n\ncd" yields (0,2),
            // (3,3), (4,6) and maxCols becomes 2.
            int maxCols = 0;
            int lineStart = 0;
            for (int i = 0; i < len; i++) {
                if (text.charAt(i) == '\n') {
                    // An empty line still gets a zero-length range, so line indices match the
                    // vertical position of the text.
                    if (i > lineStart) {
                        largeLines.add(new IntPair(lineStart, i));
                        int cols = i - lineStart;
                        if (cols > maxCols) maxCols = cols;
                    } else {
                        largeLines.add(new IntPair(lineStart, lineStart));
                    }
                    lineStart = i + 1;
                }
            }
            // A final '\n' adds no trailing empty range, because lineStart then equals len.
            if (lineStart < len) {
                largeLines.add(new IntPair(lineStart, len));
                int lastCols = len - lineStart;
                if (lastCols > maxCols) maxCols = lastCols;
            } else if (len == 0) {
                largeLines.add(new IntPair(0, 0));
            }
            contentWidth = maxCols * charWidth;
            contentHeight = largeLines.size() * lineHeight;
        } else {
            largeMode = false;
            largeLines.clear();
            tokens.clear();
            lines.clear();

            // 1) Разбиваем на токены.
            String src = text;
            int srcLen = src.length();
            // Stack of open containers: value 1 marks an object and 2 an array. On an object
            // frame, enabled means the next string is a key.
            ArrayDeque<IndexFlag> stack = new ArrayDeque<>();

            // Each branch emits one span and advances i by at least one. The spans tile the text
            // with no gaps, so grouping and copying reproduce the characters.
            for (int i = 0; i < srcLen; ) {
                char c = src.charAt(i);

                // A newline always gets its own one-character span; the line grouping below
                // detects exactly that shape.
                if (c == '\n') {
                    tokens.add(new Span(i, i + 1, COLOR_TEXT));
                    i++;
                    continue;
                }

                // Merges a run of whitespace and control characters (anything up to ' ') but stops
                // before '\n', so newlines stay separate spans.
                if (c <= ' ') {
                    int start = i;
                    while (i + 1 < srcLen && src.charAt(i + 1) <= ' ' && src.charAt(i + 1) != '\n') i++;
                    i++;
                    tokens.add(new Span(start, i, COLOR_TEXT));
                    continue;
                }

                // Tracks key position. For {"a":"b","c":[1]}, the '{' push makes "a" a key, the
                // ':' after it clears the flag, and the ',' sets it again so "c" is a key. '[' and
                // ']' push and pop an array frame. A closer with an empty stack is ignored.
                if (c == '{' || c == '[' || c == '}' || c == ']' || c == ',' || c == ':') {
                    tokens.add(new Span(i, i + 1, COLOR_TAG));
                    if (c == '{') {
                        stack.push(new IndexFlag(1, true));
                    } else if (c == '[') {
                        stack.push(new IndexFlag(2, false));
                    } else if (c == '}' || c == ']') {
                        if (!stack.isEmpty()) stack.pop();
                    } else if (c == ',' && !stack.isEmpty() && stack.peek().value == 1) {
                        stack.peek().enabled = true;
                    } else if (!stack.isEmpty() && stack.peek().value == 1) {
                        stack.peek().enabled = false;
                    }
                    i++;
                    continue;
                }

                // A backslash skips the next character, so \" does not close the string. An
                // unterminated string runs to the end of the text. A raw newline inside quotes
                // stays in this span and does not start a new display line.
                if (c == '"') {
                    int start = i++;
                    boolean esc = false;
                    while (i < srcLen) {
                        char d = src.charAt(i);
                        if (esc) { esc = false; i++; continue; }
                        if (d == '\\') { esc = true; i++; continue; }
                        if (d == '"') { i++; break; }
                        i++;
                    }
                    int end = i;
                    // A string counts as a key only when the innermost container is an object
                    // still expecting a key.
                    boolean isKey = !stack.isEmpty() && stack.peek().value == 1 && stack.peek().enabled;
                    tokens.add(new Span(start, end, isKey ? COLOR_KEY : COLOR_STRING));
                    continue;
                }

                // Scans an optional minus, digits, an optional fraction and an exponent. "1.5e+3"
                // is one span. In "1e" only "1" is taken and the 'e' falls through to a
                // one-character text span. A lone "-" becomes a one-character number span.
                if (c == '-' || (c >= '0' && c <= '9')) {
                    int start = i;
                    i += (c == '-') ? 1 : 0;
                    while (i < srcLen && src.charAt(i) >= '0' && src.charAt(i) <= '9') i++;
                    if (i < srcLen && src.charAt(i) == '.') { i++;
                        while (i < srcLen && src.charAt(i) >= '0' && src.charAt(i) <= '9') i++; }
                    if (i < srcLen && (src.charAt(i) == 'e' || src.charAt(i) == 'E')) {
                        int expStart = i;
                        i++;
                        if (i < srcLen && (src.charAt(i) == '+' || src.charAt(i) == '-')) i++;
                        boolean d = false;
                        while (i < srcLen && src.charAt(i) >= '0' && src.charAt(i) <= '9') { i++; d = true; }
                        if (!d) i = expStart; // нет цифр экспоненты — 'e' не входит в число
                    }
                    tokens.add(new Span(start, i, COLOR_NUMBER));
                    continue;
                }

                // Literals match by characters only, with no word-boundary check, so "trueX"
                // becomes "true" plus the text span "X". null reuses the boolean colour.
                if (matchesAt(src, i, TRUE, 4)) { tokens.add(new Span(i, i + 4, COLOR_BOOL)); i += 4; continue; }
                if (matchesAt(src, i, FALSE, 5)) { tokens.add(new Span(i, i + 5, COLOR_BOOL)); i += 5; continue; }
                if (matchesAt(src, i, NULL, 4)) { tokens.add(new Span(i, i + 4, COLOR_BOOL)); i += 4; continue; }

                // Any other character becomes a one-character plain span.
                tokens.add(new Span(i, i + 1, COLOR_TEXT));
                i++;
            }

            // 2) Группируем токены по строкам.
            int N = tokens.size();
            // lineStart is a token index, not a character index.
            int lineStart = 0;
            float lineW = 0f;
            contentWidth = 0;

            // Each newline span closes the line [lineStart, i); the newline token itself belongs
            // to no line. Widths are measured once and stored in weight for drawing, hit-testing
            // and copying.
            for (int i = 0; i < N; i++) {
                Span t = tokens.get(i);
                // Whitespace spans never contain '\n', so a one-character span whose character is
                // '\n' is always a newline token.
                boolean isNewline = t.end == t.start + 1 && text.charAt(t.start) == '\n';

                if (isNewline) {
                    lines.add(new SizePair(lineStart, i));
                    if (lineW > contentWidth) contentWidth = lineW;
                    lineStart = i + 1;
                    lineW = 0;
                    continue;
                }

                float w = textPaint.measureText(text, t.start, t.end);
                t.weight = w;
                lineW += w;
            }

            // The last line is always added, so k newline tokens give k + 1 lines, and empty text
            // gives one empty line (0,0).
            lines.add(new SizePair(lineStart, N));
            if (lineW > contentWidth) contentWidth = lineW;

            contentHeight = lines.size() * lineHeight;
        }

        // Чистим интерактивное состояние.
        clearSelection();
        // Clears touch state and drops pending callbacks, so a long press started on the old
        // content cannot act on the new one.
        selecting = false;
        longPressed = false;
        dragging = false;
        removeCallbacks(longPressAction);
        removeCallbacks(pendingAction);
        // Stops any fling, which would otherwise keep moving from the reset position of 0.
        scroller.abortAnimation();
        requestLayout();
        invalidate();
    }

    /**
     * The desired size is the content plus padding, and resolveSize applies the parent's
     * constraint. For example, with content 2000 px wide, no padding and an AT_MOST 1080 spec, the
     * measured width is 1080, so maxScrollX becomes 920.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingLeft() + (int) Math.ceil(contentWidth) + getPaddingRight();
        int h = getPaddingTop() + (int) Math.ceil(contentHeight) + getPaddingBottom();
        int measuredWidth = resolveSize(w, widthMeasureSpec);
        int measuredHeight = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Размер view известен — можно точно посчитать предел прокрутки.
        clampScroll(measuredWidth, measuredHeight);
    }

    /**
     * Scroll limits depend on the final size, so they are recomputed here as well as in onMeasure.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampScroll(w, h);
    }

    /**
     * Content sizes are rounded up. For example, contentHeight 1000.4 with 600 px of usable height
     * gives maxScrollY 401. The current offsets are then pulled into [0, max].
     */
    public final void clampScroll(int viewW, int viewH) {
        int viewContentW = viewW - getPaddingLeft() - getPaddingRight();
        int viewContentH = viewH - getPaddingTop() - getPaddingBottom();
        int newMaxX = Math.max(0, (int) Math.ceil(contentWidth) - viewContentW);
        int newMaxY = Math.max(0, (int) Math.ceil(contentHeight) - viewContentH);
        maxScrollX = newMaxX;
        maxScrollY = newMaxY;
        if (scrollX > maxScrollX) scrollX = maxScrollX;
        if (scrollY > maxScrollY) scrollY = maxScrollY;
        if (scrollX < 0) scrollX = 0;
        if (scrollY < 0) scrollY = 0;
    }

    /**
     * A negative direction asks about scrolling toward the top, a positive one toward the bottom,
     * and 0 always answers false.
     */
    @Override
    public final boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return scrollY > 0;
        }
        return direction > 0 && scrollY < maxScrollY;
    }

    // ============================================================= touch

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer index bits; x and y are in view coordinates.
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            // Claims the gesture from the parent, resets all touch state, and schedules the
            // long-press action after 400 ms.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                currentX = x;
                currentY = y;
                longPressed = false;
                selecting = false;
                dragging = false;
                lastX = x;
                lastY = y;
                // Removing before posting leaves at most one pending long-press action.
                removeCallbacks(longPressAction);
                removeCallbacks(pendingAction);
                clearSelection();
                scroller.abortAnimation();
                // The tracker is reused across gestures and released only on up or cancel.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                postDelayed(longPressAction, 400);
                return true;

            // While a long press is active, moves only move the selection corner. Redrawing
            // happens only when the point actually changed.
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) velocityTracker.addMovement(event);
                if (longPressed) {
                    selecting = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (currentX != x || currentY != y) {
                        currentX = x;
                        currentY = y;
                        invalidate();
                    }
                    return true;
                }
                // Смещение от точки нажатия.
                float moveDx = x - downX;
                float moveDy = y - downY;
                // Slop of 20 px from the down point, compared squared to avoid a square root. For
                // example, dx = 15 and dy = 15 gives 450 > 400, so dragging starts and the long
                // press is cancelled.
                if (!dragging && (moveDx * moveDx + moveDy * moveDy) > (20 * 20)) {
                    removeCallbacks(longPressAction);
                    longPressed = false;
                    selecting = false;
                    clearSelection();
                    // Вертикальный жест, который нельзя прокрутить, отдаём родителю.
                    if (Math.abs(moveDy) > Math.abs(moveDx)
                            && !canScrollBy(downY - y)) {
                        // A mostly vertical move that cannot scroll this view is handed back to
                        // the parent, and this gesture ends here.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    // Setting last to the current point makes the first drag delta start from
                    // here, not from the down point.
                    dragging = true;
                    lastX = x;
                    lastY = y;
                }
                // The delta is last minus current, so moving the finger up or left increases
                // scrollY or scrollX.
                if (dragging) {
                    float dragDx = lastX - x;
                    float dragDy = lastY - y;
                    // If the drag reaches a vertical edge while moving mostly vertically, the
                    // parent takes over mid-drag.
                    if (!canScrollBy(dragDy) && Math.abs(dragDy) > Math.abs(dragDx)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    // When both limits are 0 the content fits and scrolling is skipped.
                    if (maxScrollX != 0 || maxScrollY != 0) {
                        float ox = scrollX;
                        float oy = scrollY;
                        float nx = ox + dragDx;
                        float ny = oy + dragDy;
                        if (nx < 0) nx = 0;
                        if (ny < 0) ny = 0;
                        if (nx > maxScrollX) nx = maxScrollX;
                        if (ny > maxScrollY) ny = maxScrollY;
                        if (nx != ox || ny != oy) {
                            scrollX = nx;
                            scrollY = ny;
                            invalidate();
                        }
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                }
                return true;

            // Cancel shares this path, but the copy branch below runs only on a real ACTION_UP.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressAction);
                removeCallbacks(pendingAction);
                if (dragging) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        // 1000 makes the velocities pixels per second, the unit of the
                        // ViewConfiguration thresholds.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        // The combined speed decides whether to fling; each axis is then clamped
                        // to ±maxFlingVelocity.
                        float vel = (float) Math.hypot(vx, vy);
                        if (vel > minFlingVelocity) {
                            if (vx < -maxFlingVelocity) vx = -maxFlingVelocity;
                            else if (vx > maxFlingVelocity) vx = maxFlingVelocity;
                            if (vy < -maxFlingVelocity) vy = -maxFlingVelocity;
                            else if (vy > maxFlingVelocity) vy = maxFlingVelocity;
                            // Инверсия: контент прокручивается против скорости пальца.
                            if (maxScrollX != 0 || maxScrollY != 0) {
                                // Velocity is negated because content moves against the finger.
                                // The fling bounds equal the scroll limits, and computeScroll
                                // applies the positions.
                                scroller.fling(
                                        (int) scrollX, (int) scrollY,
                                        (int) -vx, (int) -vy,
                                        0, maxScrollX,
                                        0, maxScrollY
                                );
                                postInvalidateOnAnimation();
                            }
                        }
                    }
                } else if (longPressed && action == MotionEvent.ACTION_UP) {
                    // The release point becomes the final corner. Only normal mode marks spans;
                    // large mode works from geometry alone.
                    currentX = x;
                    currentY = y;
                    if (!largeMode) updateSelection();
                    invalidate();

                    // Копируем выделенный текст в буфер обмена.
                    if (largeMode) {
                        // Picks lines whose baseline lies in the rectangle's vertical band, then
                        // turns the horizontal band into columns as onDraw does. Lines are
                        // appended with no separator.
                        if (!largeLines.isEmpty()) {
                            float left = getPaddingLeft();
                            float top = getPaddingTop();
                            float x0 = Math.min(downX, currentX);
                            float y0 = Math.min(downY, currentY);
                            float x1 = Math.max(downX, currentX);
                            float y1 = Math.max(downY, currentY);
                            // A rectangle with zero width or height copies nothing.
                            if (x1 - x0 > 0 && y1 - y0 > 0) {
                                float viewX = left - scrollX;
                                float viewY = top - textAscent - scrollY;
                                int total = largeLines.size();
                                if (total != 0) {
                                    // Initial capacity is the text length, capped at 8192; the
                                    // builder grows past that as needed.
                                    final int cap = Math.min(text.length(), COPY_BUFFER_CAPACITY);
                                    StringBuilder sb = new StringBuilder(cap);
                                    for (int i = 0; i < total; i++) {
                                        float ly = viewY + i * lineHeight;
                                        if (ly < y0 || ly > y1) continue;
                                        IntPair p = largeLines.get(i);
                                        int startCol = p.first;
                                        int cols = p.second - startCol;
                                        if (cols == 0) continue;
                                        // Column C starts at screen x viewX + C * charWidth. For
                                        // example, with charWidth 10, viewX 0, x0 = 25 and x1 =
                                        // 61: sc = 2 and ec = ceil(6.1) - 1 = 6, so columns 2
                                        // through 6 are copied. ec is clamped to the line's last
                                        // column.
                                        float startX = x0 - viewX;
                                        float endX = x1 - viewX;
                                        if (endX <= 0 || startX >= cols * charWidth) continue;
                                        int sc = (int) Math.floor(startX / charWidth);
                                        int ec = (int) Math.ceil(endX / charWidth) - 1;
                                        if (sc < 0) sc = 0;
                                        if (ec >= cols) ec = cols - 1;
                                        if (ec >= sc) sb.append(text, startCol + sc, startCol + ec + 1);
                                    }
                                    if (sb.length() > 0) {
                                        // The clipboard is written only when something was
                                        // collected, and the toast appears only when the service
                                        // was available.
                                        ClipboardManager cm = (ClipboardManager) getContext()
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (cm != null) {
                                            cm.setPrimaryClip(ClipData.newPlainText("json", sb.toString()));
                                            Toast.makeText(getContext(), "Скопировано", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (!tokens.isEmpty()) {
                        // Takes lines whose baseline lies in the band, then walks their spans left
                        // to right. Any span that touches [x0, x1] is copied whole, so a partly
                        // covered string is copied in full.
                        float left = getPaddingLeft();
                        float top = getPaddingTop();
                        float x0 = Math.min(downX, currentX);
                        float y0 = Math.min(downY, currentY);
                        float x1 = Math.max(downX, currentX);
                        float y1 = Math.max(downY, currentY);
                        if (x1 - x0 > 0 && y1 - y0 > 0) {
                            float viewX = left - scrollX;
                            float viewY = top - textAscent - scrollY;
                            int N = lines.size();
                            if (N != 0) {
                                final int cap = Math.min(text.length(), COPY_BUFFER_CAPACITY);
                                StringBuilder sb = new StringBuilder(cap);
                                for (int li = 0; li < N; li++) {
                                    SizePair sp = lines.get(li);
                                    float ly = viewY + li * lineHeight;
                                    if (ly < y0 || ly > y1) continue;
                                    float cx = viewX;
                                    for (int ti = sp.width; ti < sp.height; ti++) {
                                        Span t = tokens.get(ti);
                                        float nx = cx + t.weight;
                                        if (nx >= x0 && cx <= x1) sb.append(text, t.start, t.end);
                                        cx = nx;
                                    }
                                }
                                if (sb.length() > 0) {
                                    ClipboardManager cm = (ClipboardManager) getContext()
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (cm != null) {
                                        cm.setPrimaryClip(ClipData.newPlainText("json", sb.toString()));
                                        Toast.makeText(getContext(), "Скопировано", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
                // The tracker is returned to the pool; the next ACTION_DOWN obtains a new one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Resetting here and clearing marks removes the highlight once the gesture ends,
                // whether or not anything was copied.
                selecting = false;
                longPressed = false;
                dragging = false;
                clearSelection();
                // Lets the parent intercept again for later gestures.
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * dy > 0 means scrolling toward the bottom (scrollY grows). Returns false when the content
     * fits or when already at the edge in that direction; dy = 0 returns true whenever the content
     * is scrollable.
     */
    public final boolean canScrollBy(float dy) {
        if (maxScrollY == 0) return false;
        if (dy < 0 && scrollY <= 0) return false;
        if (dy > 0 && scrollY >= maxScrollY) return false;
        return true;
    }

    /**
     * Recomputes the span enabled flags from the touch rectangle. It does nothing in large mode
     * and clears all marks unless both selecting and longPressed are set. It uses the same
     * baseline and overlap tests as the copy path, so marked spans are the ones that would be
     * copied.
     */
    public final void updateSelection() {
        if (largeMode) return;
        clearSelection();
        if (!selecting || !longPressed || tokens.isEmpty() || lines.isEmpty()) return;

        float sx = Math.min(downX, currentX);
        float ex = Math.max(downX, currentX);
        float sy = Math.min(downY, currentY);
        float ey = Math.max(downY, currentY);
        if (ex - sx <= 0 || ey - sy <= 0) return;

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float viewX = left - scrollX;
        float viewY = top - textAscent - scrollY;

        int N = lines.size();
        for (int li = 0; li < N; li++) {
            float ly = viewY + li * lineHeight;
            if (ly < sy || ly > ey) continue;
            SizePair sp = lines.get(li);
            float cx = viewX;
            for (int ti = sp.width; ti < sp.height; ti++) {
                Span t = tokens.get(ti);
                float nx = cx + t.weight;
                if (nx < sx || cx > ex) { cx = nx; continue; }
                t.enabled = true;
                cx = nx;
            }
        }
    }

    /**
     * In large mode there are no spans, so this does nothing.
     */
    public final void clearSelection() {
        if (largeMode) return;
        int N = tokens.size();
        for (int i = 0; i < N; i++) tokens.get(i).enabled = false;
    }

    // =============================================================== draw

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fields are copied to locals once for the per-line loops.
        boolean doLargeMode = largeMode;
        TextPaint p = textPaint;
        Paint selPaint = selectionPaint;
        float tAscent = textAscent;

        if (doLargeMode) {
            // Only lines crossing the current clip are drawn, which keeps huge texts cheap.
            canvas.getClipBounds(clipRect);
            int total = largeLines.size();
            if (total == 0) return;

            float left = getPaddingLeft();
            float top = getPaddingTop();
            float viewX = left - scrollX;
            float viewY = top - tAscent - scrollY;

            float y0 = (float) clipRect.top;
            float y1 = (float) clipRect.bottom;
            // Visible rows come from baselines. For example, with padding 0, ascent -12, scrollY
            // 300 and lineHeight 20, viewY = -288; a clip of 0 to 800 gives first = floor(288/20)
            // = 14 and last = ceil(1088/20) = 55, clamped to the line count.
            int first = (int) Math.floor((y0 - viewY) / lineHeight);
            int lastIdx = (int) Math.ceil((y1 - viewY) / lineHeight);
            if (first < 0) first = 0;
            if (lastIdx >= total) lastIdx = total - 1;
            if (lastIdx < first) return;

            float sx0 = 0, sy0 = 0, sx1 = 0, sy1 = 0;
            // The rectangle is drawn first, in screen coordinates, so the text is painted on top
            // of it.
            final boolean hasSelection = selecting && longPressed;
            if (hasSelection) {
                sx0 = Math.min(downX, currentX);
                sx1 = Math.max(downX, currentX);
                sy0 = Math.min(downY, currentY);
                sy1 = Math.max(downY, currentY);
                selectionRect.set(sx0, sy0, sx1, sy1);
                canvas.drawRect(selectionRect, selPaint);
            }

            for (int i = first; i <= lastIdx; i++) {
                IntPair p2 = largeLines.get(i);
                int startCol = p2.first;
                int endCol = p2.second;
                int cols = endCol - startCol;
                float ly = viewY + i * lineHeight;
                // Empty lines have nothing to draw, but they still take up their row.
                if (cols == 0) continue;

                // Lines whose baseline is outside the selection band are drawn in the plain
                // colour.
                if (!hasSelection || ly < sy0 || ly > sy1) {
                    p.setColor(COLOR_TEXT);
                    canvas.drawText(text, startCol, endCol, viewX, ly, p);
                    continue;
                }

                // Пересечение по горизонтали считаем в системе координат текста:
                // логический столбец C соответствует экранному X = viewX + C*charWidth
                float monoOX = sx0 - viewX;
                float monoOX2 = sx1 - viewX;
                // The selection lies entirely left or right of this line's text, so it is drawn
                // plain.
                if (monoOX2 <= 0 || monoOX >= cols * charWidth) {
                    p.setColor(COLOR_TEXT);
                    canvas.drawText(text, startCol, endCol, viewX, ly, p);
                    continue;
                }
                // Uses the same column conversion as the copy path, clamped to the line's columns.
                int selStart = (int) Math.floor(monoOX / charWidth);
                int selEnd = (int) Math.ceil(monoOX2 / charWidth) - 1;
                if (selStart < 0) selStart = 0;
                if (selEnd >= cols) selEnd = cols - 1;
                if (selEnd < selStart) {
                    p.setColor(COLOR_TEXT);
                    canvas.drawText(text, startCol, endCol, viewX, ly, p);
                    continue;
                }

                int absStart = startCol + selStart;
                int absEnd = startCol + selEnd + 1;

                // The line is drawn as up to three runs: plain before, highlighted middle, plain
                // after. Each run starts at its column's x.
                if (selStart > 0) {
                    p.setColor(COLOR_TEXT);
                    canvas.drawText(text, startCol, absStart, viewX, ly, p);
                }
                p.setColor(0xFFFFFF00);
                canvas.drawText(text, absStart, absEnd, viewX + selStart * charWidth, ly, p);
                if (selEnd < cols - 1) {
                    p.setColor(COLOR_TEXT);
                    canvas.drawText(text, absEnd, endCol, viewX + (selEnd + 1) * charWidth, ly, p);
                }
            }
        } else {
            canvas.getClipBounds(clipRect);
            int N = lines.size();
            // With no lines there is nothing to draw; after setJson there is always at least one.
            if (N == 0) return;

            float left = getPaddingLeft();
            float top = getPaddingTop();
            float viewX = left - scrollX;
            float viewY = top - tAscent - scrollY;

            // Рисуем только видимый диапазон строк.
            float y0 = (float) clipRect.top;
            float y1 = (float) clipRect.bottom;
            // The visible row range is computed the same way as in large mode.
            int first = (int) Math.floor((y0 - viewY) / lineHeight);
            int last = (int) Math.ceil((y1 - viewY) / lineHeight);
            if (first < 0) first = 0;
            if (last >= N) last = N - 1;
            if (last < first) return;

            if (selecting && longPressed) {
                float sx0 = Math.min(downX, currentX);
                float sy0 = Math.min(downY, currentY);
                float sx1 = Math.max(downX, currentX);
                float sy1 = Math.max(downY, currentY);
                selectionRect.set(sx0, sy0, sx1, sy1);
                canvas.drawRect(selectionRect, selPaint);
            }

            // Spans are skipped or the loop stops using the clip's horizontal edges, so long lines
            // draw only the visible pieces.
            float clipLeft = clipRect.left;
            float clipRight = clipRect.right;

            for (int i = first; i <= last; i++) {
                SizePair sp = lines.get(i);
                float ly = viewY + i * lineHeight;
                float cx = viewX;
                for (int j = sp.width, end = sp.height; j < end; j++) {
                    Span t = tokens.get(j);
                    float nx = cx + t.weight;
                    if (nx < clipLeft) { cx = nx; continue; } // слева за границей
                    if (cx > clipRight) break;                // справа за границей
                    // Spans marked by updateSelection override their syntax colour.
                    p.setColor(t.enabled ? 0xFFFFFF00 : t.color);
                    canvas.drawText(text, t.start, t.end, cx, ly, p);
                    cx = nx;
                }
            }
        }
    }

    /**
     * Runs during drawing. Each scroller step is clamped again in case the limits shrank
     * mid-fling, and another frame is requested while the fling is unfinished.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float newX = scroller.getCurrX();
            float newY = scroller.getCurrY();
            if (newX < 0) newX = 0;
            if (newY < 0) newY = 0;
            if (newX > maxScrollX) newX = maxScrollX;
            if (newY > maxScrollY) newY = maxScrollY;
            if (newX != scrollX || newY != scrollY) {
                scrollX = newX;
                scrollY = newY;
                invalidate();
            }
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Checks bounds first, then rejects quickly on the first character, then compares the rest.
     * len must not exceed token's length. For example, matchesAt("xnull", 1, "null", 4) is true.
     */
    public static boolean matchesAt(CharSequence src, int i, String token, int len) {
        if (i + len <= src.length() && src.charAt(i) == token.charAt(0)) {
            for (int j = 1; j < len; j++) {
                if (src.charAt(i + j) != token.charAt(j)) return false;
            }
            return true;
        }
        return false;
    }

}
