package app.support;

import app.config.TypedHolder;
import app.ui.InterceptorCategory;

import com.tellalia.httpinterceptor.models.AppListEntry;

import database.DbTask;

import sqlite.Connection;
import sqlite.ResourceHandle;

/** A read of the app-list DAO; kind 4 reads the app's state row, or null when none is stored. */
public final class DaoQuery implements DbTask {
    public final int kind;
    public final TypedHolder dao;

    public DaoQuery(int kind, TypedHolder dao) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public Object query(Object connection) {
        try (ResourceHandle row = ((Connection) connection).prepare(
                "SELECT `id`, `packageName`, `type`, `promptHidden` FROM `selected_app` LIMIT 1")) {
            if (!row.moveToNext()) {
                return null;
            }
            AppListEntry entry = new AppListEntry();
            entry.id = (int) row.getLong(0);
            entry.packageName = row.isNull(1) ? null : row.getString(1);
            entry.type = row.isNull(2) ? null : InterceptorCategory.valueOf(row.getString(2));
            entry.promptHidden = row.getLong(3) != 0;
            return entry;
        }
    }
}
