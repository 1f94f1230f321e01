package app.config;

import com.tellalia.httpinterceptor.models.Rule;

import func.Callback;

import sqlite.Connection;

/**
 * A callback that binds the rule through the RuleStore, using the Connection it receives.
 */
public final class RuleAction implements Callback {
    public final TypeConverters dispatcher;
    public final Rule rule;
    public final int actionCode;

    public RuleAction(TypeConverters dispatcher, Rule rule, int options){
        this.actionCode = options;
        this.dispatcher = dispatcher;
        this.rule = rule;
    }

    @Override
    public final Object call(Object value){
        int code = this.actionCode;
        Connection connection = (Connection) value;
        // Code 0 uses ruleBinder; every other code uses rowBinder. It always returns null.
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
