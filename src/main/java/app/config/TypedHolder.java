/*
 * Pairs a fixed integer type tag with two reassignable untyped slots, filled by constructors that
 * take their values in differing argument orders.
 */
package app.config;

import com.tellalia.httpinterceptor.db.AppDatabase;

public final class TypedHolder {
    public final int type;
    public Object first;
    public Object second;

    public TypedHolder(int type, Object second) {
        this.type = type;
        this.second = second;
    }

    public TypedHolder(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes second before first, the reverse of the three-argument constructor above.
     */
    public TypedHolder(Object second, Object first, int type, boolean dummy) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    public TypedHolder(AppDatabase db) {
        type = 0;
        first = db;
        // The adapter receives this holder while second is still null.
        second = new MultiEntityInsertionAdapter(this);
    }
}
