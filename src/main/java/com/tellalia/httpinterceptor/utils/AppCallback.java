/*
 * One class serves as several RxJava steps, with kind telling the instances apart; every kind
 * behaves the same, since apply returns its input and accept prints the error's stack trace, and
 * kind is never read here.
 */
package com.tellalia.httpinterceptor.utils;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

/**
 * The steps of App's start-up streams, picked by kind: 3 maps a timer tick, 4 takes the timer's
 * error, 5 to 7 are the main-thread steps of the second start-up job. Each passes its value on
 * unchanged; the error is printed.
 */
public final class AppCallback implements Function<Object, Object>, Consumer<Throwable> {
    public final int kind;

    public AppCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return value;
    }

    @Override
    public void accept(Throwable error) {
        error.printStackTrace();
    }
}
