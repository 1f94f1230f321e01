/*
 * Shares one subject that fires on each tick and the Disposable of the timer's subscription; both
 * are static, so every screen sees the same stream.
 */
package com.tellalia.httpinterceptor.utils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/** The 5-second timer that App starts once: screens that refresh by it subscribe to listener. */
public final class RefreshTimer {
    public static Disposable subscription;
    public static final PublishSubject<Object> listener = PublishSubject.create();

    private RefreshTimer() {
    }
}
