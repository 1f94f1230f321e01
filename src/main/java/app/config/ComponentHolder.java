/*
 * Holds five views handed to the constructor in fields typed Object, so callers must cast them
 * back before use.
 */
package app.config;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;

public final class ComponentHolder {
    public final Object first;
    /**
     * Not final, unlike first, second and third, so the image view and recycler view can be
     * replaced after construction.
     */
    public Object fourth;
    public final Object second;
    public Object fifth;
    public final Object third;

    public ComponentHolder(FloatingActionButton floatingActionButton, ImageButton imageButton, FrameLayout frameLayout, ImageView imageView, SpacedRecyclerView spacedRecyclerView) {
        this.first = floatingActionButton;
        this.second = imageButton;
        this.third = frameLayout;
        this.fourth = imageView;
        this.fifth = spacedRecyclerView;
    }
}
