package widgets;

import android.widget.EditText;

/** Stand-in (Material Components): the password-visibility end icon of a text field. */
public class PasswordToggleHolder {
    public EditText textView;

    public void notifyChange() {
    }
}
