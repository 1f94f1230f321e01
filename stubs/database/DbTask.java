package database;

import kotlin.jvm.functions.Function1;

/** Stand-in: a database block of Room (a function of the connection) under the name that the DAO queries use. */
public interface DbTask extends Function1<Object, Object> {
    Object query(Object connection);

    @Override
    default Object invoke(Object connection) {
        return query(connection);
    }
}
