/*
 * Shows the stored pop-up menu on every click; kind is kept on the instance but does not change
 * what onClick does.
 */
package app.tabs;

import android.view.View;

import android.widget.PopupMenu;

/** A button that opens a pop-up menu; every kind (which button) shows it the same way. */
public final class ClickDispatcher implements View.OnClickListener {
    public final PopupMenu popup;
    public final int kind;

    public ClickDispatcher(PopupMenu popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        popup.show();
    }
}
