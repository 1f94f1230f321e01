package activity;

import androidx.activity.BackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activity, that the screens, the rows and the keyboard helper reach: an
 * androidx activity whose back dispatcher the screens add their back callbacks to.
 */
public abstract class HostActivity extends AppCompatActivity {

    /** The back dispatcher, under the name that the screens call. */
    public BackPressedDispatcher OooOoOo0() {
        return new BackPressedDispatcher(getOnBackPressedDispatcher());
    }
}
