/*
 * Writes a rule over the SQLite connection it is invoked with, through one of two binders held by
 * the dispatcher, chosen by the action code fixed at construction.
 */
package app.config;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import com.tellalia.httpinterceptor.models.Rule;

/**
 * A callback that binds the rule through the RuleStore, using the SQLiteConnection it receives.
 */
public final class RuleAction implements Function1<SQLiteConnection, Object> {
    public final TypeConverters dispatcher;
    public final Rule rule;
    public final int actionCode;

    public RuleAction(TypeConverters dispatcher, Rule rule, int options){
        this.actionCode = options;
        this.dispatcher = dispatcher;
        this.rule = rule;
    }

    @Override
    public final Object invoke(SQLiteConnection connection){
        int code = this.actionCode;
        // Code 0 uses ruleBinder; every other value, negatives included, uses rowBinder, and the
        // result is always null.
        switch(code){
            case 0:
                ((RuleBinder) this.dispatcher.ruleBinder).bind(connection, this.rule);
                break;
            default:
                ((RuleRowBinder) this.dispatcher.rowBinder).bind(connection, this.rule);
                break;
        }
        return null;
    }
}
