/*
 * Runs a Room write on an SQLiteConnection. invoke casts value to an AppListEntry and hands it to
 * the insertion adapter held in dao.second, which replaces the stored state row.
 */
package app.config;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import com.tellalia.httpinterceptor.models.AppListEntry;

/** A write of the app-list DAO; kind 0 stores the app's state row. */
public final class DaoAction implements Function1<SQLiteConnection, Object> {
    public final int kind;
    public final TypedHolder dao;
    public final Object value;

    public DaoAction(int kind, TypedHolder dao, Object value) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        ((MultiEntityInsertionAdapter) dao.second).insert(connection, (AppListEntry) value);
        return null;
    }
}
