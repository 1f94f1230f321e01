package app.tabs;

import android.view.View;

import app.theme.FontProviderConfig;

/** A button that opens a pop-up menu; every kind (which button) shows it the same way. */
public final class ClickDispatcher implements View.OnClickListener {
    public final FontProviderConfig popup;
    public final int kind;

    public ClickDispatcher(FontProviderConfig popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        popup.show();
    }
}
