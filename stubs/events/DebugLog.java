package events;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/** Stand-in: an RxJava publish subject under the name that the app's event sources have. */
public final class DebugLog<T> extends Observable<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public void onNext(T value) {
        subject.onNext(value);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}
