/*
 * Acts as Room's insert adapter for selected_app. createQuery supplies the INSERT OR REPLACE
 * statement and bind fills its four placeholders from an AppListEntry, so an entry whose id
 * already exists overwrites that row.
 */
package app.config;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.tellalia.httpinterceptor.models.AppListEntry;

/** Writes the app's state row (table selected_app) for the app-list DAO, replacing the stored one. */
public final class MultiEntityInsertionAdapter extends EntityInsertAdapter<AppListEntry> {
    public final TypedHolder dao;

    public MultiEntityInsertionAdapter(TypedHolder dao) {
        this.dao = dao;
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `selected_app` (`id`,`packageName`,`type`,`promptHidden`) VALUES (?,?,?,?)";
    }

    @Override
    protected void bind(SQLiteStatement statement, AppListEntry entry) {
        statement.bindLong(1, entry.id);
        // A null packageName or type is stored as SQL NULL. type is stored by enum name, so
        // renaming an enum constant no longer matches rows already written.
        if (entry.packageName == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, entry.packageName);
        }
        if (entry.type == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, entry.type.name());
        }
        statement.bindBoolean(4, entry.promptHidden);
    }
}
