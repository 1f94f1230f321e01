package app.config;

import com.tellalia.httpinterceptor.models.Rule;

import java.util.List;

import func.Callback;
import sqlite.Connection;

/** Writes a whole rule list as it now stands (kind 8): each rule is stored with its place as ord. */
public final class DeleteRulesAction implements Callback {
    public final int kind;
    public final TypeConverters dao;
    public final List<?> rules;

    public DeleteRulesAction(int kind, TypeConverters dao, List<?> rules) {
        this.kind = kind;
        this.dao = dao;
        this.rules = rules;
    }

    @Override
    public Object call(Object connection) {
        for (int i = 0; i < rules.size(); i++) {
            Rule rule = (Rule) rules.get(i);
            rule.setOrd(i);
            dao.rowBinder.bind((Connection) connection, rule);
        }
        return null;
    }
}
