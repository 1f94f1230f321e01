/*
 * A Room Migration that replays a fixed list of SQL statements when Room upgrades from
 * startVersion to endVersion.
 */
package com.tellalia.httpinterceptor.db;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** A schema step from startVersion to endVersion made of plain SQL statements. */
public final class DbMigration extends Migration {
    private final String[] statements;

    public DbMigration(int startVersion, int endVersion, String... statements) {
        super(startVersion, endVersion);
        this.statements = statements;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        // Statements run one at a time in array order; an exception from execSQL stops the loop,
        // and with no statements the step changes nothing.
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }
}
