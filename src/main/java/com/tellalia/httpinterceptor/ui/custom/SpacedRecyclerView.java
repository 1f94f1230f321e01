/*
 * Sets up its own vertical LinearLayoutManager and an item decoration that spaces the rows, so a
 * layout can use it with no further code.
 */
package com.tellalia.httpinterceptor.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list whose rows stand a little apart. */
public class SpacedRecyclerView extends RecyclerView {
    public SpacedRecyclerView(Context context) {
        this(context, null);
    }

    public SpacedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // 4 dp in pixels; at a density of 2.75 that is round(11.0) = 11 px.
        int space = Math.round(4 * context.getResources().getDisplayMetrics().density);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull State state) {
                // Half the space above and half below each row; with 11 px the integer half is 5,
                // giving 10 px between two rows and 5 px at each end of the list.
                outRect.set(0, space / 2, 0, space / 2);
            }
        });
    }
}
