/*
 * Holds a completion provider's worker, newline indent providers and auto-closing pair helper, and
 * turns the word before the cursor into identifier completions. The constructor cancels any
 * earlier worker, builds a new one while tolerating failure, and rebuilds pairs only when a
 * language configuration is given. Completion reads the prefix backwards from the cursor,
 * fuzzy-matches the worker's indexed identifiers against it under a short lock, matches each item
 * again against the line buffer, and hands the kept items and a comparator to the event batcher.
 * getDisposable falls back to an empty observer when there is no worker.
 */
package app.smali.completion;

import text.EditorBuffer;
import text.TextBuffer;
import text.CursorPosition;
import text.LineTable;
import text.StringMatcher;

import app.sorting.MultiComparator;

import app.core.JavaIdentifierTables;

import app.theme.PairMatcherBase;

import app.rx.source.EmptyObserver;
import app.rx.source.EmptySource;

import definition.LanguageDefinition;

import editing.CompletionProviderList;

import app.editor.EnterIndentCalculator;
import app.editor.AutoClosingPairsProcessor;
import app.editor.CompletionWorker;

import com.bumptech.glide.TextHelper;

import app.batch.CompletionItem;
import app.batch.CompletionKind;
import app.batch.CompletionDetail;
import app.batch.CompletionItemHolder;
import app.batch.MatchKind;
import app.batch.FuzzyMatcher;
import app.batch.FuzzyScoreOptions;
import app.batch.EventBatcher;

import index.IdentifierIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import collections.ListUtils;

import observer.AbstractObserver;

import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;

/**
 * Members of SmaliCompletionProvider that only sora-editor's own editor reaches: its TextMate
 * analyzer, symbol pairs and newline handlers, and the identifier completion of the read-only Java
 * editor. Moved out of it unchanged; this file is left out of the build (see the README).
 */
final class SmaliCompletionProviderRest {
    /**
     * A one-element array made in the constructor; getOperators returns this same array, so a
     * caller that changes it changes the provider.
     */
    public final EnterIndentCalculator[] providers;
    public final LanguageConfiguration languageConfiguration;
    /**
     * Field initializers run before the constructor body, so the helper is ready for rebuildPairs,
     * but it receives this while mode, worker and providers are still unset.
     */
    public final AutoClosingPairsProcessor helper = new AutoClosingPairsProcessor(this);
    /**
     * Null when the CompletionWorker constructor threw; requireAutoComplete needs it non-null, and
     * getDisposable alone handles null.
     */
    public final CompletionWorker worker;
    /**
     * Read only by the switch in requireAutoComplete, where every value reaches the same default
     * branch.
     */
    public final int mode;

    public SmaliCompletionProvider(LanguageDefinition buffer, LanguageConfiguration languageConfiguration,
                                   PairMatcherBase pairMatcher, int completionMode) {
        // Set first, so mode is already in place when the worker is handed this below.
        this.mode = completionMode;
        // Release any previous worker; read through a local reference since the field is not assigned yet.
        SmaliCompletionProvider self = this;
        CompletionWorker previous = self.worker;
        if (previous != null) {
            // The old worker's listener is cleared before it is cancelled, so it is no longer
            // wired to anything.
            previous.listener = null;
            previous.cancel();
        }

        CompletionWorker newWorker = null;
        // If the worker constructor throws, the exception is printed and worker stays null. Mode 0
        // still works without it.
        try {
            // The worker receives this while providers is still unset, so it must not call
            // getOperators while being built.
            newWorker = new CompletionWorker(this, buffer, languageConfiguration, pairMatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.worker = newWorker;

        this.languageConfiguration = languageConfiguration;
        this.providers = new EnterIndentCalculator[]{new EnterIndentCalculator(this)};
        // Pairs are rebuilt only when a language configuration is given.
        if (languageConfiguration != null) helper.rebuildPairs();
    }

    @Override
    public final PairMatcherBase getScheduler() {
        // Returns the same helper on every call, built once with the field.
        return helper;
    }

    @Override
    public final AbstractObserver getDisposable() {
        CompletionWorker w = worker;
        // Never returns null, even when the worker failed to construct.
        return w == null ? EmptyObserver.INSTANCE : w;
    }

    @Override
    public final CompletionProviderList[] getOperators() {
        // Returns the field itself, not a copy.
        return providers;
    }

    /**
     * cursor.column must lie within the cursor line, or substring and subSequence throw; results
     * leave only through emitter, and a cancelled emitter receives nothing.
     */
    public void requireAutoComplete(EditorBuffer editor, CursorPosition cursor, EventBatcher emitter) {
        switch (mode) {
            default: {
                // Walks left from the cursor column; e.g. in "foo.barBaz" with the cursor after
                // the z (column 10), the walk stops at the '.' and prefixStart ends at 4, giving
                // "barBaz".
                int prefixStart = cursor.column;
                int lineIndex = cursor.line;
                editor.sync();
                String lineText = editor.text.getLine(lineIndex);
                // Only Java identifier-part characters extend the prefix here, so '.', '-' and '/'
                // end it, unlike mode 0.
                while (prefixStart > 0) {
                    char c = lineText.charAt(prefixStart - 1);
                    if (!JavaIdentifierTables.contains(JavaIdentifierTables.identifierPartBits, c)) {
                        break;
                    }
                    prefixStart--;
                }
                // Empty when the cursor is at column 0 or right after a character that is not an
                // identifier part.
                String prefix1 = lineText.substring(prefixStart, cursor.column);

                // Read without a null check on worker, so this method needs the constructor to
                // have built one.
                IdentifierIndex identifierIndex = this.worker.identifierIndex;
                int prefixLength = prefix1.length();
                Collection completions;
                // An empty prefix yields no items, but the empty list still reaches the batcher
                // below.
                if (prefixLength == 0) {
                    completions = Collections.EMPTY_LIST;
                } else {
                    ArrayList identifierItems = new ArrayList<>();
                    prefix1.toLowerCase(Locale.ROOT);
                    // A null index leaves the item list empty, the same outcome as a blank prefix.
                    if (identifierIndex != null) {
                        ArrayList<String> matches = new ArrayList<>();
                        // The cast requires the index to use a ReentrantLock.
                        ReentrantLock indexLock = (ReentrantLock) identifierIndex.lock;
                        boolean locked = false;
                        try {
                            // Wait at most 3 ms for the index. If another thread holds it longer,
                            // this request gets no identifiers instead of blocking typing.
                            locked = indexLock.tryLock(3L, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            // Skip the index when the wait is interrupted.
                        }
                        if (locked) {
                            try {
                                // The key set is read only while the lock is held. Matching names
                                // are copied out so items are built after unlocking.
                                for (String identifier : (Set<String>) ((HashMap) identifierIndex.identifiers).keySet()) {
                                    Locale locale = Locale.ROOT;
                                    // Both sides are lowercased with Locale.ROOT, so scores do not
                                    // change with the device language.
                                    MatchKind match = FuzzyMatcher.match(0, prefix1,
                                            prefix1.toLowerCase(locale), identifier, identifier.toLowerCase(locale));
                                    // A null match counts as -100, below the -20 cutoff.
                                    int score = match == null ? -100 : match.score;
                                    // Skip weak matches and the typed word itself.
                                    if (!StringMatcher.startsWith(identifier, prefix1, true) && score < -20
                                            || prefix1.length() == identifier.length() && StringMatcher.startsWith(prefix1, identifier, false)) {
                                        continue;
                                    }
                                    // A name is kept when it starts with the prefix or scores at
                                    // least -20; e.g. a name that does not start with it and
                                    // scores -25 is skipped, while one scoring -20 stays.
                                    matches.add(identifier);
                                }
                            } finally {
                                indexLock.unlock();
                            }
                        }
                        // Each item carries the prefix length, so the matching step below reads
                        // that many characters before the cursor.
                        for (String identifier : matches) {
                            CompletionItem identifierItem = new CompletionItem(identifier, prefixLength, "Identifier", identifier);
                            CompletionKind kind = CompletionKind.Identifier;
                            identifierItem.kind = kind;
                            identifierItem.detail = new CompletionDetail(kind);
                            identifierItems.add(identifierItem);
                        }
                    }
                    completions = identifierItems;
                }

                List filteredCompletions1 = new ArrayList();
                // Both start empty, so the first item with a nonzero prefix length always triggers
                // the read below.
                String prefixText = "";
                String prefixPattern = "";
                editor.sync();
                // Taken from the cursor line, the one the prefix came from; its length also
                // decides which matcher runs further down.
                TextBuffer lineBuffer = ((LineTable) editor.content).getLineBuffer(cursor.line);

                Iterator iterator1 = completions.iterator();
                while (iterator1.hasNext()) {
                    CompletionItem item = (CompletionItem) iterator1.next();
                    editor.sync();
                    int prefixLen1 = item.prefixLength;
                    // prefixText is re-read only when an item's prefix length differs from the
                    // last one. All items built above share prefixLength, so it is read once.
                    if (prefixText.length() != prefixLen1) {
                        if (prefixLen1 == 0) {
                            prefixText = "";
                        } else {
                            int beforeCursor = cursor.column;
                            // Column 12 with length 4 reads columns 8 to 11 of the current line
                            // buffer.
                            prefixText = lineBuffer.subSequence(beforeCursor - prefixLen1, beforeCursor).toString();
                        }

                        // Lowercased with Locale.ROOT to line up with how item labels are
                        // lowercased below.
                        prefixPattern = prefixText.toLowerCase(Locale.ROOT);
                    }

                    // Made for every item, including ones that are later dropped or left without a
                    // holder.
                    CompletionItemHolder holder = new CompletionItemHolder(item, MatchKind.Prefix);
                    if (prefixLen1 == 0) {
                        holder.matchKind = MatchKind.Prefix;
                    } else {
                        // Ends as the count of leading tabs and spaces, e.g. 2 for a tab, a space
                        // and then "get", and is passed on to the matcher.
                        int space1 = 0;

                        // Count leading tabs and spaces. A prefix that is all blank accepts every
                        // item as a plain prefix match.
                        do {
                            if (space1 >= prefixLen1) {
                                break;
                            }

                            char c = prefixText.charAt(space1);
                            if (c != '\t' && c != ' ') {
                                break;
                            }
                            ++space1;
                        } while (true);

                        if (space1 >= prefixLen1) {
                            holder.matchKind = MatchKind.Prefix;
                        } else {
                            // Both matcher inputs come from the label through getWordText, one
                            // lowercased with Locale.ROOT to match prefixPattern.
                            String wordText = TextHelper.getWordText(item.label);
                            String lowWordText = TextHelper.getWordText(item.label).toLowerCase(Locale.ROOT);
                            MatchKind matchKind;
                            // Lines over 2000 characters go through the option-driven matcher with
                            // default options instead of the plain fuzzy match.
                            if (lineBuffer.length > 2000) {
                                matchKind = FuzzyMatcher.matchWithOptions(prefixText, prefixPattern, space1, wordText, lowWordText, FuzzyScoreOptions.DEFAULT);
                            } else {
                                matchKind = FuzzyMatcher.match(space1, prefixText, prefixPattern, wordText, lowWordText);
                            }

                            // A rejected item is dropped. continue skips both attaching the holder
                            // and adding it to the list.
                            if (matchKind == null) {
                                continue;
                            }
                            holder.matchKind = matchKind;
                        }
                        // A holder is attached only when the item's prefix length is nonzero.
                        item.holder = holder;
                    }
                    // Reached by every item the matcher kept, and by all items when the prefix is
                    // empty or blank.
                    filteredCompletions1.add(item);
                }

                if (!filteredCompletions1.isEmpty() && ((CompletionItem) ListUtils.first(filteredCompletions1)).holder != null && ((CompletionItem) ListUtils.first(filteredCompletions1)).holder == null)
                    throw new IllegalArgumentException("The completionItemList must run through the filterCompletionItems() method first");
                else {
                    MultiComparator comparator = new MultiComparator(24);

                    EventBatcher dispatcher = emitter;
                    List eventList = filteredCompletions1;
                    // The batcher's own list and lock are used directly, so the items land in the
                    // batcher itself.
                    ArrayList eventQueue = dispatcher.items;
                    ReentrantLock lock = dispatcher.lock;
                    // A cancelled request enqueues nothing. Items go in under the batcher's lock
                    // in a single addAll.
                    dispatcher.checkCancelled();
                    boolean cancelled1 = dispatcher.cancelled;
                    if (!cancelled1) {
                        lock.lock();

                        try {
                            eventQueue.addAll(eventList);
                        } finally {
                            lock.unlock();
                        }

                        // A flush is scheduled here only once the queue reaches the batch size.
                        if (eventQueue.size() >= dispatcher.batchSize) {
                            // E.g. with a batch size of 10 and 4 items already queued, adding 7
                            // makes 11 and schedules a flush; adding 5 makes 9 and schedules none
                            // here.
                            dispatcher.scheduleFlush(false);
                        }
                    }

                    // Checked again after adding, so the comparator is installed only on a request
                    // still live.
                    dispatcher.checkCancelled();
                    boolean cancelled = dispatcher.cancelled;
                    if (!cancelled) {
                        // Stored even when this call added no items.
                        dispatcher.listener = comparator;
                        // A task is posted only when items were already sent. Otherwise the
                        // comparator is just stored as the listener.
                        if (!dispatcher.sent.isEmpty()) {
                            // Runs through the batcher's handler rather than on this thread.
                            dispatcher.handler.post(new TaskRunnable(9, dispatcher, comparator));
                        }
                    }
                }
                // Leaves the switch; nothing is returned, since all output goes through emitter.
                break;
            }
        }
    }
}
