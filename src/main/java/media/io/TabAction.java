package media.io;

import android.util.Pair;

import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

/** Functions picked by kind: 21 pairs a line with its number, 23 takes the number back out of the pair. */
public final class TabAction implements BiFunction<Object, Object, Pair>, Function<Object, Object> {
    public final int kind;

    public TabAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Pair apply(Object line, Object number) {
        return Pair.create(line, number);
    }

    @Override
    public Object apply(Object pair) {
        return ((Pair) pair).second;
    }
}
