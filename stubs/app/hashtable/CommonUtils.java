package app.hashtable;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import kotlin.jvm.functions.Function1;

import sqlite.Connection;

/**
 * Stand-in for the app's merged helper class; the members here are Room's DBUtil.performBlocking
 * under the names that the callers use: the block gets the connection as a sqlite.Connection.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static Object runQuery(RoomDatabase db, boolean readOnly, boolean inTransaction,
                                  Function1<Object, Object> block) {
        return DBUtil.performBlocking(db, readOnly, inTransaction, c -> block.invoke(new Connection(c)));
    }

    public static Object runInTransaction(RoomDatabase db, boolean readOnly, boolean inTransaction,
                                          Function1<Object, Object> block) {
        return runQuery(db, readOnly, inTransaction, block);
    }
}
