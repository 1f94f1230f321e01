/*
 * Turns a TextView's TextWatcher into an Observable: each subscription emits the current text,
 * then the text on every change, and removes its watcher when disposed.
 */
package app.rx.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.rxjava3.core.Observable;

/** The text of a view as it changes: its current text first, then each change, until disposed. */
public final class ElectronMarker {
    private ElectronMarker() {
    }

    public static Observable<CharSequence> textChanges(TextView view) {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Emits during the edit, from onTextChanged, as an immutable String, so later
                    // edits cannot change an emitted value.
                    emitter.onNext(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            emitter.onNext(view.getText().toString());
            view.addTextChangedListener(watcher);
            // Each subscription adds and later removes its own watcher, so two subscribers put two
            // watchers on the view.
            emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
        });
    }
}
