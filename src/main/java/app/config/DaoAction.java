package app.config;

import com.tellalia.httpinterceptor.models.AppListEntry;

import database.DbTask;

import sqlite.Connection;

/** A write of the app-list DAO; kind 0 stores the app's state row. */
public final class DaoAction implements DbTask {
    public final int kind;
    public final TypedHolder dao;
    public final Object value;

    public DaoAction(int kind, TypedHolder dao, Object value) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
    }

    @Override
    public Object query(Object connection) {
        ((MultiEntityInsertionAdapter) dao.second).insert(((Connection) connection).connection, (AppListEntry) value);
        return null;
    }
}
