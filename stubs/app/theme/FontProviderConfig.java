package app.theme;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Stand-in: the pop-up menu (a copy of AppCompat's PopupMenu under another name) as the screens
 * use it: its menu, and the item-click listener that is set before it shows.
 */
public class FontProviderConfig extends PopupMenu {
    public final Menu menu;
    public PopupMenu.OnMenuItemClickListener menuItemClickListener;

    public FontProviderConfig(Context context, View anchor) {
        super(context, anchor);
        menu = getMenu();
    }

    @Override
    public void show() {
        setOnMenuItemClickListener(menuItemClickListener);
        super.show();
    }
}
