/*
 * Draws one text run through owner.drawSpan as up to three consecutive parts, bounded by 0,
 * startColor, middleColor and endColor. Flag bits 0x1, 0x2 and 0x4 choose which parts are drawn.
 * When bit 0x40 is set, the owner's selection is valid and this run's offset lies between the
 * selection's start and end indexes, the selected range is drawn as extra spans after the parts.
 * All spans go to the canvas argument.
 */
package text.layout2;

import app.cursor.CursorPosition;
import app.cursor.CursorSelection;

import app.sorting.Tag;

import app.layout.RunLayouter;
import app.layout.TextDrawer;
import app.layout.TextMetrics;

import android.graphics.Canvas;

public final class MultiSpanTextRun implements TextDrawer {
   public final TextPaintContext owner;
   public final int flags;
   public final RunLayouter textRun;
   public final int startColor;
   public final int middleColor;
   public final int endColor;
   public final int offset;

   public MultiSpanTextRun(TextPaintContext owner, int flags, RunLayouter textRun, int startColor, int middleColor, int endColor, int offset) {
      this.owner = owner;
      this.flags = flags;
      this.textRun = textRun;
      this.startColor = startColor;
      this.middleColor = middleColor;
      this.endColor = endColor;
      this.offset = offset;
   }

   @Override
   public final void drawText(Canvas canvas, char[] text, int start, int count, int contextStart, int contextCount, boolean isRtl, float left, float width, TextMetrics metrics, Tag tag) {
      int flags = this.flags;
      // Parts are drawn in order, each starting where the previous part ends.
      boolean drawFirst = (flags & 1) != 0;
      TextPaintContext owner = this.owner;
      RunLayouter textRun = this.textRun;
      int startColor = this.startColor;
      if(drawFirst) {
         owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, 0, startColor);
      }

      boolean drawMiddle = (flags & 2) != 0;
      int middleColor = this.middleColor;
      if(drawMiddle) {
         owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, startColor, middleColor);
      }

      boolean drawLast = (flags & 4) != 0;
      int endColor = this.endColor;
      if(drawLast) {
         owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, middleColor, endColor);
      }

      // Selected range of this run, split at the part boundaries that were not drawn above
      if((flags & 0x40) != 0 && owner.selection.isValid()) {
         CursorSelection selection = owner.selection;
         CursorPosition selectionStart = selection.start;
         int startIndex = selectionStart.index;
         int offset = this.offset;
         // A run before the selection's start index, or after its end index, draws no selection.
         if(offset >= startIndex) {
            CursorPosition selectionEnd = selection.end;
            int endIndex = selectionEnd.index;
            if(offset <= endIndex) {
               int from;
               // Only the run holding the selection's start uses that start's exact boundary;
               // later runs are selected from 0.
               if(offset == startIndex) {
                  from = selectionStart.color;
               } else {
                  from = 0;
               }

               int to = endColor;
               // Likewise, only the run holding the selection's end stops at that end's boundary;
               // earlier runs go on to endColor.
               if(offset == endIndex) {
                  to = selectionEnd.color;
               }

               // When none of the part bits 0x1, 0x2 or 0x4 is set, the whole selected range is
               // drawn as one span.
               if((flags & 0x7) == 0) {
                  owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, from, to);
                  return;
               }

               // Each undrawn part is clamped to the from..to range. With boundaries 4, 9 and 15,
               // flags 0x41, from 6 and to 12, the middle part draws 6 to 9 and the last part
               // draws 9 to 12.
               if(!drawFirst) {
                  owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, from, Math.min(startColor, to));
               }

               if(!drawMiddle) {
                  owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, Math.max(startColor, from), Math.min(middleColor, to));
               }

               if(!drawLast) {
                  owner.drawSpan(canvas, textRun, text, start, count, contextStart, contextCount, isRtl, left, width, Math.max(middleColor, from), to);
               }
            }
         }
      }
   }
}
