/*
 * Acts as Room's insert-or-replace adapter for table rules. bind maps every rule field to its
 * placeholder in column order: enums become their names, and the regex rule list goes through
 * RegexRuleListConverter. The public bind(connection, rule) runs the insert and writes the
 * returned row id back into the rule, which is how callers such as the reorder action learn the
 * id.
 */
package app.config;

import androidx.sqlite.SQLiteConnection;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.tellalia.httpinterceptor.db.RegexRuleListConverter;
import com.tellalia.httpinterceptor.models.Rule;

/** Writes a rule into table rules, replacing the row of the same id; a new rule gets its id here. */
public final class RuleRowBinder extends EntityInsertAdapter<Rule> {

    @Override
    protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which leaves the choice of id to the table.
        // Example: a rule with id 0 is inserted as a new row, while one with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `rules` (`id`,`enabled`,`preventRequest`,`deny`,`affectRequest`,"
                + "`affectResponse`,`name`,`packageName`,`filterUrl`,`urlMatchType`,`codeMatchType`,"
                + "`requestBodyMatchType`,`responseBodyMatchType`,`bodyMatchType`,`body`,`code`,`httpMethod`,"
                + "`regexRules`,`ord`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SQLiteStatement statement, Rule rule) {
        statement.bindLong(1, rule.getId());
        statement.bindBoolean(2, rule.isEnabled());
        statement.bindBoolean(3, rule.isPreventRequest());
        statement.bindBoolean(4, rule.isDeny());
        statement.bindBoolean(5, rule.isAffectRequest());
        statement.bindBoolean(6, rule.isAffectResponse());
        bindText(statement, 7, rule.getName());
        bindText(statement, 8, rule.getPackageName());
        bindText(statement, 9, rule.getFilterUrl());
        bindText(statement, 10, TypeConverters.fromFilterType(rule.getUrlMatchType()));
        bindText(statement, 11, TypeConverters.fromFilterType(rule.getCodeMatchType()));
        bindText(statement, 12, TypeConverters.fromFilterType(rule.getRequestBodyMatchType()));
        bindText(statement, 13, TypeConverters.fromFilterType(rule.getResponseBodyMatchType()));
        bindText(statement, 14, TypeConverters.fromFilterType(rule.getBodyMatchType()));
        bindText(statement, 15, rule.getBody());
        // A missing code is stored as NULL rather than 0, which keeps it distinct from a real
        // status code.
        if (rule.getCode() == null) {
            statement.bindNull(16);
        } else {
            statement.bindLong(16, rule.getCode());
        }
        // httpMethod is stored by enum name, or as NULL when unset, the same way the match types
        // are stored through fromFilterType.
        bindText(statement, 17, rule.getHttpMethod() == null ? null : rule.getHttpMethod().name());
        bindText(statement, 18, RegexRuleListConverter.fromList(rule.getRegexRules()));
        statement.bindLong(19, rule.getOrd());
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    public void bind(SQLiteConnection connection, Rule rule) {
        // insertAndReturnId gives the id of the written row. After this call, a rule that had id 0
        // carries its new id, and a replaced rule keeps its own.
        rule.setId(insertAndReturnId(connection, rule));
    }
}
