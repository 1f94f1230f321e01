/*
 * Runs on a given SQLite connection and returns the first selected_app row as an AppListEntry, or
 * null when the table has no rows.
 */
package app.support;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import app.config.TypedHolder;
import app.ui.InterceptorCategory;

import com.tellalia.httpinterceptor.models.AppListEntry;

/** A read of the app-list DAO; kind 4 reads the app's state row, or null when none is stored. */
public final class DaoQuery implements Function1<SQLiteConnection, Object> {
    public final int kind;
    public final TypedHolder dao;

    public DaoQuery(int kind, TypedHolder dao) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        // The statement is closed by try-with-resources on every path, including the early null
        // return and any exception from the getters.
        try (SQLiteStatement row = connection.prepare(
                "SELECT `id`, `packageName`, `type`, `promptHidden` FROM `selected_app` LIMIT 1")) {
            if (!row.step()) {
                return null;
            }
            AppListEntry entry = new AppListEntry();
            entry.id = (int) row.getLong(0);
            entry.packageName = row.isNull(1) ? null : row.getText(1);
            // The stored type text must match an InterceptorCategory constant name exactly;
            // otherwise valueOf throws IllegalArgumentException.
            entry.type = row.isNull(2) ? null : InterceptorCategory.valueOf(row.getText(2));
            // Any non-zero stored value counts as true.
            entry.promptHidden = row.getLong(3) != 0;
            return entry;
        }
    }
}
