package sqlite;

import androidx.sqlite.SQLiteConnection;

/**
 * Stand-in: androidx.sqlite's SQLiteConnection under the name that the app's DAO code uses; it
 * hands every call on to the served connection.
 */
public final class Connection {
    public final SQLiteConnection connection;

    public Connection(SQLiteConnection connection) {
        this.connection = connection;
    }

    public ResourceHandle prepare(String sql) {
        return new ResourceHandle(connection.prepare(sql));
    }
}
