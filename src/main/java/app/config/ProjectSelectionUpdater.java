/*
 * Runs against an SQLite connection and writes selectedTime into lastSelectedTime of the
 * android_projects row whose uuid matches, returning null. The statement is prepared, bound,
 * stepped once, then closed on both success and failure.
 */
package app.config;

import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class ProjectSelectionUpdater implements Function1<SQLiteConnection, Object> {
    public final long selectedTime;
    public final String uuid;

    public ProjectSelectionUpdater(long selectedTime, String uuid) {
        this.selectedTime = selectedTime;
        this.uuid = uuid;
    }

    /** A uuid that matches no row changes nothing. */
    @Override
    public final Object invoke(SQLiteConnection connection) {
        try {
            SQLiteStatement handle = connection.prepare("UPDATE android_projects SET lastSelectedTime=? WHERE uuid=?");
            try {
                handle.bindLong(1, selectedTime);
                // A null uuid binds SQL NULL, and since uuid=NULL is never true in SQL, no row is
                // updated.
                if (uuid == null) {
                    handle.bindNull(2);
                } else {
                    handle.bindText(2, uuid);
                }
                handle.step();
            } catch (Throwable th) {
                handle.close();
                throw th;
            }
            handle.close();
            return null;
        } catch (Throwable e) {
            // Passes checked exceptions through unchanged, because invoke cannot declare them.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
