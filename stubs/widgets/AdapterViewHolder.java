package widgets;

import android.widget.EditText;

/** Stand-in (Material Components): the clear-text end icon of a text field. */
public class AdapterViewHolder {
    public EditText editText;

    public void notifyChange() {
    }
}
