/*
 * Bundles an integer kind with target and extra Object slots. The constructor taking two buttons
 * and a RecyclerView always sets kind to 10 and fills cancelButton, which the other constructor
 * leaves null.
 */
package app.config;

import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

public final class MultiModeDelegate {
    public final int kind;
    public ImageButton cancelButton;
    public Object target;
    public Object extra;

    public MultiModeDelegate(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public MultiModeDelegate(ImageButton button, ImageButton imageButton, RecyclerView recyclerView) {
        this.kind = 10;
        this.cancelButton = button;
        this.target = imageButton;
        this.extra = recyclerView;
    }
}
