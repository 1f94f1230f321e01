package media.io;

import android.util.Pair;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.tellalia.httpinterceptor.R;

import app.core.config.ProjectListFragment;

import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

/**
 * Functions picked by kind: 21 pairs a line with its number, 23 takes the number back out of the
 * pair; 17 is the projects list's menu (target the ProjectListFragment), whose refresh reads the
 * list again.
 */
public final class TabAction implements BiFunction<Object, Object, Pair>, Function<Object, Object>,
        PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public TabAction(int kind) {
        this(kind, null);
    }

    public TabAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.refresh_apps) {
            ((ProjectListFragment) target).loadProjects();
            return true;
        }
        return false;
    }

    @Override
    public Pair apply(Object line, Object number) {
        return Pair.create(line, number);
    }

    @Override
    public Object apply(Object pair) {
        return ((Pair) pair).second;
    }
}
