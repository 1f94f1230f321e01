/*
 * Acts as Room's delete adapter for table rules. The public bind(connection, rule) runs the delete
 * through handle, and the protected bind supplies the rule's id.
 */
package app.config;

import androidx.sqlite.SQLiteConnection;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.tellalia.httpinterceptor.models.Rule;

/** Deletes a rule from table rules by its id. */
public final class RuleBinder extends EntityDeleteOrUpdateAdapter<Rule> {

    @Override
    protected String createQuery() {
        return "DELETE FROM `rules` WHERE `id` = ?";
    }

    @Override
    protected void bind(SQLiteStatement statement, Rule rule) {
        // Only the id is used. An id with no matching row deletes nothing.
        statement.bindLong(1, rule.getId());
    }

    public void bind(SQLiteConnection connection, Rule rule) {
        handle(connection, rule);
    }
}
