package io.github.rosemoe.sora.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.batch.CompletionItem;
import app.batch.EventBatcher;
import app.rx.source.EmptySource;
import colors.ThemeColorScheme;
import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import io.github.rosemoe.sora.event.Unsubscribe;
import text.CursorPosition;
import text.EditorBuffer;
import text.LineTable;
import text.layout2.ScrollHelper;

/**
 * Stand-in for sora-editor's code editor (not to be had here), on an EditText: its text, colours,
 * language and editability; a content-change event to the receivers subscribed by event class
 * (subscribeEvent) when the text is set (action 1) or edited (action 2); delayed work;
 * scrolling to a line; and, as sora does, when a letter or digit is typed, the language's
 * completions at the cursor in a pop-up list, whose pick replaces the typed prefix.
 */
public class CodeEditor extends AppCompatEditText {
    private final Map<Class<?>, List<EventReceiver>> receivers = new LinkedHashMap<>();
    private final KeyListener editableKeys;
    private final ScrollHelper scroller = new ScrollHelper(this);
    private final ListPopupWindow completions;
    private EmptySource language;
    private EventBatcher completion;
    private List<CompletionItem> shown = new ArrayList<>();
    private boolean settingText;
    private boolean committing;

    public CodeEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        editableKeys = getKeyListener();
        completions = new ListPopupWindow(context);
        completions.setAnchorView(this);
        // The list takes this listener when it is built, so it reads the items shown now.
        completions.setOnItemClickListener((parent, view, position, id) -> commit(shown.get(position)));
        setGravity(Gravity.TOP | Gravity.START);
        setHorizontallyScrolling(true);
        setTypeface(Typeface.MONOSPACE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, is sent as action 2 here; sora-editor sends
                // ACTION_DELETE for deletions.
                dispatch(new ContentChangeEvent(settingText
                        ? ContentChangeEvent.ACTION_SET_NEW_TEXT : ContentChangeEvent.ACTION_INSERT));
                int cursor = getSelectionStart();
                if (!settingText && !committing && language != null && cursor > 0
                        && Character.isLetterOrDigit(s.charAt(cursor - 1))) {
                    requireCompletion(s, cursor);
                }
            }
        });
    }

    private void requireCompletion(CharSequence text, int cursor) {
        int lineStart = TextUtils.lastIndexOf(text, '\n', cursor - 1) + 1;
        int line = 0;
        for (int i = 0; i < lineStart; i++) {
            line += text.charAt(i) == '\n' ? 1 : 0;
        }
        EventBatcher publisher = new EventBatcher(new Handler(Looper.getMainLooper()), this::showCompletions);
        completion = publisher;
        // The language is asked on the UI thread and the flush is forced at once; sora-editor runs
        // completion on a thread of its own.
        language.requireAutoComplete(new EditorBuffer(new LineTable(text)), new CursorPosition(line, cursor - lineStart), publisher);
        publisher.scheduleFlush(true);
    }

    /** Shows the items that the latest request published, or nothing when it published none. */
    private void showCompletions() {
        List<CompletionItem> items = new ArrayList<>(completion.sent);
        shown = items;
        if (items.isEmpty()) {
            completions.dismiss();
            return;
        }
        List<String> labels = new ArrayList<>();
        for (CompletionItem item : items) {
            labels.add(item.label);
        }
        completions.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        completions.show();
    }

    private void commit(CompletionItem item) {
        int cursor = getSelectionStart();
        committing = true;
        try {
            getText().replace(cursor - item.prefixLength, cursor, item.commitText);
        } finally {
            committing = false;
        }
        completions.dismiss();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        settingText = true;
        try {
            super.setText(text, type);
        } finally {
            settingText = false;
        }
    }

    public void setColorScheme(ThemeColorScheme scheme) {
        setBackgroundColor(scheme.background);
        setTextColor(scheme.foreground);
    }

    public void setEditorLanguage(EmptySource language) {
        this.language = language;
    }

    public EmptySource getEditorLanguage() {
        return language;
    }

    public void setEditable(boolean editable) {
        setKeyListener(editable ? editableKeys : null);
    }

    /** Subscribes a receiver to the events of a class. */
    public void subscribeEvent(Class<?> eventClass, EventReceiver receiver) {
        // Returns nothing; sora-editor's subscribeEvent returns a receipt to unsubscribe with.
        receivers.computeIfAbsent(eventClass, k -> new ArrayList<>()).add(receiver);
    }

    private void dispatch(Event event) {
        for (Map.Entry<Class<?>, List<EventReceiver>> entry : receivers.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                for (EventReceiver receiver : new ArrayList<>(entry.getValue())) {
                    Unsubscribe unsubscribe = new Unsubscribe();
                    receiver.onReceive(event, unsubscribe);
                    if (unsubscribe.unsubscribed) {
                        entry.getValue().remove(receiver);
                    }
                }
            }
        }
    }

    /** Posts work to run after a delay while the editor is shown. */
    public void postDelayedInLifecycle(Runnable action, long delayMillis) {
        postDelayed(action, delayMillis);
    }

    /** Scrolls the text so that a line (from 0) is at the top; the cursor stays where it is. */
    public void scrollToLine(int line) {
        if (getLayout() != null) {
            int shown = Math.max(0, Math.min(line, getLayout().getLineCount() - 1));
            scrollTo(getScrollX(), getLayout().getLineTop(shown));
        }
    }

    public ScrollHelper getScroller() {
        return scroller;
    }

    public int getOffsetX() {
        return getScrollX();
    }

    public int getOffsetY() {
        return getScrollY();
    }
}
