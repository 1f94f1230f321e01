/*
 * Draws one text run when the tag is non-null, in this order: a background fill, the text and an
 * underline. It draws on the stored canvas, not the canvas argument. The Paint, DecorationPaint
 * and RectF objects are shared and come from the owner TextPaintContext. A zero color or a zero
 * hasText turns that piece off.
 */
package text.layout2;

import app.sorting.Tag;

import app.layout.DecorationPaint;
import app.layout.TextDrawer;
import app.layout.TextMetrics;

import app.style.Positioned;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class DecoratedTextRun implements TextDrawer {
   public final TextPaintContext owner;
   public final int backgroundColor;
   public final Canvas canvas;
   public final int hasText;
   public final int underlineColor;

   public DecoratedTextRun(TextPaintContext owner, int backgroundColor, Canvas canvas, int hasText, int underlineColor) {
      this.owner = owner;
      this.backgroundColor = backgroundColor;
      this.canvas = canvas;
      this.hasText = hasText;
      this.underlineColor = underlineColor;
   }

   @Override
   public final void drawText(Canvas canvas, char[] text, int start, int count, int contextStart, int contextCount, boolean isRtl, float left, float width, TextMetrics metrics, Tag tag) {
      TextPaintContext owner = this.owner;
      Paint paint = owner.paint;
      DecorationPaint decorationPaint = owner.decorationPaint;
      RectF rect = owner.rect;
      if(tag != null) {
         int backgroundColor = this.backgroundColor;
         Canvas target = this.canvas;
         if(backgroundColor != 0) {
            rect.top = owner.getTop(0);
            rect.bottom = owner.getBottom(0);
            rect.left = left;
            rect.right = left + width;
            decorationPaint.setColor(backgroundColor);
            owner.fillRect(target, rect, decorationPaint);
         }

         // The tag must be a Positioned, or this cast fails.
         long flags = ((Positioned)tag).flags;
         if(this.hasText != 0) {
            // Skew and strike-through are set on every call because the paint is shared and would
            // otherwise keep the previous run's settings.
            float skew;
            // Bit 39 of the flags gives a -0.2 skew, and bit 40 turns on strike-through.
            if((549755813888L & flags) != 0L) {
               skew = -0.2F;
            } else {
               skew = 0.0F;
            }

            paint.setTextSkewX(skew);
            paint.setStrikeThruText((flags & 0x10000000000L) != 0L);
            target.drawTextRun(text, start, count, contextStart, contextCount, left, metrics.baselineY, isRtl, owner.paint);
         }

         int underlineColor = this.underlineColor;
         if(underlineColor != 0) {
            decorationPaint.setColor(underlineColor);
            // The line sits 5% of the height above bottomY, so bottomY 100 and height 40 give y
            // 98.
            float y = metrics.bottomY - metrics.height * 0.05F;
            target.drawLine(left, y, left + width, y, owner.decorationPaint);
         }
      }

   }
}
