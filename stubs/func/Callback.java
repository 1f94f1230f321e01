package func;

import kotlin.jvm.functions.Function1;

/** Stand-in: a database block of Room (a function of the connection) under the name that the DAO writes use. */
public interface Callback extends Function1<Object, Object> {
    Object call(Object connection);

    @Override
    default Object invoke(Object connection) {
        return call(connection);
    }
}
