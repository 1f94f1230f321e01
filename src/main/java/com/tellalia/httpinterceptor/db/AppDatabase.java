/*
 * Declares the Room database over six entity tables, with converters for enums and regex-rule
 * lists and two migrations that take the schema from version 1 to 3. The migrations are public
 * constants for the code that builds the database; a device at version 1 runs FIRST_MIGRATION then
 * SECOND_MIGRATION. ruleDao and appListDao are built on first request and then shared.
 */
package com.tellalia.httpinterceptor.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.models.AppData;
import com.tellalia.httpinterceptor.models.AppListEntry;
import com.tellalia.httpinterceptor.models.DexProject;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.Rule;

import app.config.TypeConverters;
import app.config.TypedHolder;

/**
 * The app's database, "interceptor.db": the rules, the captured requests, the per-app data, the
 * DEX editor state, the projects and the app's own state. Built once in App.onCreate.
 */
@Database(entities = {Rule.class, OkHttpResponse.class, AppData.class, DexProject.class,
        AndroidProject.class, AppListEntry.class}, version = 3, exportSchema = false)
@androidx.room.TypeConverters({TypeConverters.class, RegexRuleListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    /** Version 2 keeps a rule's regex rules in its row. */
    public static final DbMigration FIRST_MIGRATION =
            new DbMigration(1, 2, "ALTER TABLE rules ADD COLUMN regexRules TEXT");
    /** Version 3 gives the rules their order. */
    public static final DbMigration SECOND_MIGRATION =
            new DbMigration(2, 3, "ALTER TABLE rules ADD COLUMN ord INTEGER NOT NULL DEFAULT 0");

    // Created lazily and reused; the synchronized accessors keep two threads from each building an
    // instance.
    private TypeConverters ruleDao;
    private TypedHolder appListDao;

    /** The one rule DAO. */
    public synchronized TypeConverters ruleDao() {
        if (ruleDao == null) {
            // The helper receives this database and is shared by every later caller.
            ruleDao = new TypeConverters(this);
        }
        return ruleDao;
    }

    public synchronized TypedHolder appListDao() {
        if (appListDao == null) {
            appListDao = new TypedHolder(this);
        }
        return appListDao;
    }
}
