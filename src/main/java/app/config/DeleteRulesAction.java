/*
 * Runs on an SQLiteConnection and renumbers the given rules by their list order. Each rule is then
 * written through the rule DAO's insert-or-replace binder.
 */
package app.config;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import com.tellalia.httpinterceptor.models.Rule;

import java.util.List;

/** Writes a whole rule list as it now stands (kind 8): each rule is stored with its place as ord. */
public final class DeleteRulesAction implements Function1<SQLiteConnection, Object> {
    public final int kind;
    public final TypeConverters dao;
    public final List<?> rules;

    public DeleteRulesAction(int kind, TypeConverters dao, List<?> rules) {
        this.kind = kind;
        this.dao = dao;
        this.rules = rules;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        for (int i = 0; i < rules.size(); i++) {
            Rule rule = (Rule) rules.get(i);
            // setOrd runs before the write, so the stored ord equals the index: a list [a, b, c]
            // stores ord 0, 1 and 2. An empty list writes nothing.
            rule.setOrd(i);
            dao.rowBinder.bind(connection, rule);
        }
        return null;
    }
}
