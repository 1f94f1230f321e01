/*
 * Runs one of many small queued jobs, chosen by case number, each casting the shared payload to
 * the one type that job needs. The largest job steps every spring animation of a frame scheduler
 * once per frame: it honours delayed starts, advances each spring by the scaled elapsed time,
 * finishes animations at rest, compacts the list and posts the next frame while work remains.
 * Other jobs settle a side sheet, detach a text watcher, match brackets around the editor cursor,
 * load emoji metadata from a fetched font, dispatch lifecycle events, recreate an activity, remove
 * an overlay and refresh small widgets. The local mViewHolder is shared scratch between cases and
 * must start as null.
 */
package app.task;

import text.CursorPosition;
import text.LineTable;

import media.NodeInfoCompat;

import buffer.SheetDragHelper;

import action.DelayedAction;

import animation.AnimationScheduler;
import animation.FrameCallbackRunner;
import animation.MotionState;
import animation.Spring;
import animation.SpringAnimation;

import app.display.ApiInsetsController;
import app.display.LegacyInsetsController;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.Oo00000o_2;
import androidx.activity.oOOoOo00_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.o0ooO0oo_2;
import androidx.lifecycle.O0Oo0O0O_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import io.github.rosemoe.sora.widget.CodeEditor;

import jadx.core.plugins.events.JadxEventsManager;
import jadx.core.utils.tasks.TaskExecutor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.function.Consumer;

import recreate.ActivityRecreator;
import recreate.RecreationCallbacks;

import config.FrameProvider;
import app.config.TypeConverters;

import support.FontBufferLoader;

import trace.TraceSupport;

import adapter.FadeView;
import adapter.IconAnimator;

import component.DeferredRefresher;
import component.DeferredUpdater;
import component.DiagnosticTooltip;
import component.LoadingPanel;
import component.LoadingTask;

import app.rx.text.TextChangeSource;

import app.profile.ProfileInstallerAdapter;

import collection.SimpleMap;

import fonts.FontResult;

import emoji.EmojiMetadata;

import provider.FontProviderHelper;

import typeface.TypefaceFactory;

import loader.LoaderCallback;

import overlay.OverlayHost;

import fade.ViewFader;

/**
 * Members of ActionRunnable that no job of the app reaches: its Material, AndroidX, jadx and
 * sora-editor kinds, copies of those libraries. Moved out of it unchanged; this file is left out
 * of the build (see the README).
 */
final class ActionRunnableRest {
            /**
             * A payload of any other type than the case expects throws ClassCastException at the
             * cast, before any work is done.
             */
            case 0:
                SideSheetHost sheetHost = (SideSheetHost) payload;
                // The posted flag is reset on every run, whichever branch follows. Settling
                // continues while the drag helper reports progress. Otherwise, when the state
                // field is 2, the target state is applied directly.
                sheetHost.posted = false;
                SideSheetBehavior sheet = (SideSheetBehavior) sheetHost.behavior;
                /**
                 * A null drag helper skips straight to the state test.
                 */
                SheetDragHelper dragHelper = sheet.OooOoOo0;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    // The same targetState is passed on each run, so repeated runs keep moving
                    // toward one target until continueSettling returns false.
                    sheetHost.continueSettlingToState(sheetHost.targetState);
                } else if (sheet.Ooo00ooo == 2) {
                    sheet.o0oo0O00(sheetHost.targetState);
                }
                return;
            case 1:
                TextChangeSource observer = (TextChangeSource) this.payload;
                // The source removes itself from its text view, so it receives no further text
                // changes.
                observer.textView.removeTextChangedListener(observer);
                return;
            case 2:
                SwipeRefreshLayout refressLayout = (SwipeRefreshLayout) this.payload;
                int[] layoutAttrs = SwipeRefreshLayout.OOooooOo;
                refressLayout.O0Oo0O0O();
                return;
            case 3:
                /**
                 * The scheduler is reached through the payload's dispatcher; its animations list
                 * and delayedStartTimes map are shared by every animation it drives.
                 */
                AnimationScheduler frameCallbackScheduler = (AnimationScheduler) ((AnimationScheduler) this.payload).dispatcher.scheduler;
                /**
                 * Two clock reads: frameTime becomes each animation's lastFrameTime and feeds the
                 * elapsed time, while currentTime is only compared with delayed start times.
                 */
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = frameCallbackScheduler.animations;
                long currentTime = SystemClock.uptimeMillis();
                for (int i = 0; i < animations.size(); i++) {
                    SpringAnimation delayedSpringAnimation = (SpringAnimation) animations.get(i);
                    // Null slots are left by animations that finished earlier and are skipped
                    // until compaction.
                    if (delayedSpringAnimation != null) {
                        SimpleMap callbackScheduler = frameCallbackScheduler.delayedStartTimes;
                        Long delayedStart = (Long) callbackScheduler.get(delayedSpringAnimation);
                        // A delayed animation runs only once its start time is strictly before
                        // currentTime. Its entry is then removed, so later frames skip the lookup.
                        // Animations with no entry run on every frame.
                        if (delayedStart == null || delayedStart.longValue() < currentTime) {
                            if (delayedStart != null) {
                                callbackScheduler.remove(delayedSpringAnimation);
                            }
                            long startTime = delayedSpringAnimation.lastFrameTime;
                            // A lastFrameTime of 0 marks an animation that has not been stepped
                            // yet. Its first frame only records the time and writes the current
                            // value, with no spring step.
                            if (startTime == 0) {
                                delayedSpringAnimation.lastFrameTime = frameTime;
                                delayedSpringAnimation.setPropertyValue(delayedSpringAnimation.value);
                            } else {
                                delayedSpringAnimation.lastFrameTime = frameTime;
                                AnimationScheduler scheduler = SpringAnimation.getScheduler();
                                float durationScale = scheduler.durationScale;
                                // Elapsed time is divided by the duration scale, so 16 ms at scale
                                // 0.5 becomes 32 ms. At scale 0 it uses 2147483647 ms instead of
                                // dividing by zero.
                                long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((frameTime - startTime) / durationScale);
                                // finished decides whether the animation is taken out of the
                                // scheduler after its value is written this frame.
                                boolean finished;
                                // An end request skips the spring step: the value jumps to the
                                // final position with zero velocity and the animation finishes
                                // this frame.
                                if (delayedSpringAnimation.endRequested) {
                                    float pending = delayedSpringAnimation.pendingPosition;
                                    // Float.MAX_VALUE marks that no pending final position is set.
                                    // A pending position is applied before the jump to the end.
                                    if (pending != Float.MAX_VALUE) {
                                        delayedSpringAnimation.spring.finalPosition = pending;
                                        delayedSpringAnimation.pendingPosition = Float.MAX_VALUE;
                                    }
                                    delayedSpringAnimation.value = (float) delayedSpringAnimation.spring.finalPosition;
                                    delayedSpringAnimation.velocity = 0.0f;
                                    delayedSpringAnimation.endRequested = false;
                                    finished = true;
                                } else {
                                    if (delayedSpringAnimation.pendingPosition != Float.MAX_VALUE) {
                                        // Run half the frame toward the old target, then the rest toward the pending one
                                        Spring spring = delayedSpringAnimation.spring;
                                        double startValue = delayedSpringAnimation.value;
                                        float startVelocity = delayedSpringAnimation.velocity;
                                        // The frame is split into two equal whole-millisecond
                                        // halves. A delta of 16 gives 8 + 8, and a delta of 17
                                        // also gives 8 + 8, so an odd millisecond is dropped. The
                                        // second half starts from the value and velocity the first
                                        // half produced.
                                        long halfDelta = deltaTime / 2L;
                                        // The animation's own value and velocity are overwritten
                                        // only after both halves, so the first half's result lives
                                        // only in halfState.
                                        MotionState halfState = spring.updateValues(startValue, startVelocity, halfDelta);
                                        Spring pendingSpring = delayedSpringAnimation.spring;
                                        // pendingSpring is the same object as spring, since the
                                        // field is read twice with no assignment between, so this
                                        // retargets the spring for the second half and all later
                                        // frames; clearing pendingPosition makes the split happen
                                        // only once per new target.
                                        pendingSpring.finalPosition = delayedSpringAnimation.pendingPosition;
                                        delayedSpringAnimation.pendingPosition = Float.MAX_VALUE;
                                        MotionState endState = pendingSpring.updateValues(halfState.value, halfState.velocity, halfDelta);
                                        delayedSpringAnimation.value = endState.value;
                                        delayedSpringAnimation.velocity = endState.velocity;
                                    } else {
                                        // Without a pending target the whole deltaTime is stepped
                                        // in one call.
                                        MotionState state = delayedSpringAnimation.spring.updateValues(delayedSpringAnimation.value, delayedSpringAnimation.velocity, deltaTime);
                                        delayedSpringAnimation.value = state.value;
                                        delayedSpringAnimation.velocity = state.velocity;
                                    }
                                    // Clamps the value to [-Float.MAX_VALUE, Float.MAX_VALUE]
                                    // before the rest test, so an overflowing step stays finite.
                                    float clampedValue = delayedSpringAnimation.value = Math.min(delayedSpringAnimation.value = Math.max(delayedSpringAnimation.value, -3.4028235E38f), Float.MAX_VALUE);
                                    float velocity = delayedSpringAnimation.velocity;
                                    Spring restSpring = delayedSpringAnimation.spring;
                                    // getClass() here only forces a null check, throwing
                                    // NullPointerException when the animation has no spring.
                                    restSpring.getClass();
                                    // At rest only when both |velocity| is below velocityThreshold
                                    // and |value - finalPosition| is below valueThreshold. Because
                                    // the test is written as negated less-than checks, a NaN value
                                    // or velocity counts as not at rest.
                                    if (!(Math.abs(velocity) < restSpring.velocityThreshold) || !(Math.abs(clampedValue - (float) restSpring.finalPosition) < restSpring.valueThreshold)) {
                                        finished = false;
                                    } else {
                                        // Snapping means a finished animation ends exactly on its
                                        // target; for example, value 99.998 and velocity 0.001
                                        // with both thresholds at 0.01 pass the test, and the
                                        // value becomes exactly 100 with velocity 0.
                                        delayedSpringAnimation.value = (float) delayedSpringAnimation.spring.finalPosition;
                                        delayedSpringAnimation.velocity = 0.0f;
                                        finished = true;
                                    }
                                }
                                // Clamps to the same bounds again before the value is written to
                                // the property.
                                delayedSpringAnimation.setPropertyValue(delayedSpringAnimation.value = Math.max(delayedSpringAnimation.value = Math.min(delayedSpringAnimation.value, Float.MAX_VALUE), -3.4028235E38f));
                                if (finished) {
                                    ArrayList endListeners = delayedSpringAnimation.endListeners;
                                    // running is cleared before the listeners are reached, so the
                                    // animation already counts as stopped when they are walked.
                                    delayedSpringAnimation.running = false;
                                    AnimationScheduler owningScheduler = SpringAnimation.getScheduler();
                                    // Removing any leftover delay entry keeps a later restart from
                                    // being held back by an old start time.
                                    owningScheduler.delayedStartTimes.remove(delayedSpringAnimation);
                                    ArrayList scheduledAnimations = owningScheduler.animations;
                                    // The slot is set to null instead of being removed, so a loop
                                    // walking the list by index, like the one above, does not skip
                                    // entries. listDirty asks for compaction after the walk.
                                    int index = scheduledAnimations.indexOf(delayedSpringAnimation);
                                    if (index >= 0) {
                                        scheduledAnimations.set(index, null);
                                        owningScheduler.listDirty = true;
                                    }
                                    // Resetting these means a restart of this animation takes the
                                    // first-frame path again.
                                    delayedSpringAnimation.lastFrameTime = 0L;
                                    delayedSpringAnimation.startValueSet = false;
                                    for (int i2 = 0; i2 < endListeners.size(); i2++) {
                                        if (endListeners.get(i2) != null) {
                                            endListeners.get(i2).getClass();
                                            throw new ClassCastException();
                                        }
                                    }
                                    // Walks backward so removing a null does not shift entries
                                    // that have not been visited yet.
                                    for (int size = endListeners.size() - 1; size >= 0; size--) {
                                        if (endListeners.get(size) == null) {
                                            endListeners.remove(size);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Compaction waits until the whole frame has been processed. On API 33 and above,
                // the duration-scale observer is unregistered once no animations remain.
                if (frameCallbackScheduler.listDirty) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        frameCallbackScheduler.durationScaleObserver.unregister();
                    }
                    // The flag is cleared only after compaction, so the next frame does not scan
                    // the list again unless another animation finishes.
                    frameCallbackScheduler.listDirty = false;
                }
                // The next frame is requested only while animations remain. With an empty list,
                // posting stops.
                if (animations.size() > 0) {
                    // A new FrameCallbackRunner around frameRunnable is posted for each frame,
                    // because a Choreographer frame callback fires once per post.
                    FrameProvider frameProvider = frameCallbackScheduler.frameProvider;
                    ActionRunnable actionRunnable = frameCallbackScheduler.frameRunnable;
                    ((Choreographer) frameProvider.choreographer).postFrameCallback(new FrameCallbackRunner(actionRunnable));
                }
                return;
            case 4:
                ((DeferredUpdater) this.payload).update();
                return;
            case 5:
                ((CodeEditor) this.payload).o0O0OoOO();
                return;
            case 6:
                /**
                 * The editor is held through a WeakReference, so this queued job never keeps it
                 * alive; a collected editor reads back as null.
                 */
                TypeConverters multipleLanguageQuickActionProvider = (TypeConverters) this.payload;
                ProfileInstallerAdapter bracketsProvider = (ProfileInstallerAdapter) multipleLanguageQuickActionProvider.provider;
                CodeEditor editor = (CodeEditor) ((WeakReference) multipleLanguageQuickActionProvider.editorRef).get();
                // Nothing happens when the editor has been collected, no provider is set, or text
                // is selected.
                if (bracketsProvider != null && editor != null && !editor.getCursor().isSelected() && editor.OOooOoOo) {
                    LineTable lineTable = editor.getText();
                    int cursorIndex = editor.getCursor().left.index;
                    // Checks the character before the cursor first, then the one at the cursor.
                    // The bounds guards keep both indexes inside the text.
                    if (cursorIndex > 0) {
                        // A bracket just before the cursor wins over one just after it: with the
                        // cursor between ")" and "(" in ")(", index 0 is tried first and index 1
                        // only if nothing is found.
                        mViewHolder = bracketsProvider.findPair(lineTable, cursorIndex - 1);
                    }
                    if (mViewHolder == null && cursorIndex < lineTable.length) {
                        mViewHolder = bracketsProvider.findPair(lineTable, cursorIndex);
                    }
                    // Stored even when null, which clears a previous match before the redraw.
                    multipleLanguageQuickActionProvider.matchedPair = mViewHolder;
                    // invalidate asks for a redraw so the stored pair, or its absence, shows at
                    // once.
                    editor.invalidate();
                }
                return;
            case 7:
                MaterialButton.oooOo0O0((MaterialButton) this.payload);
                return;
            case 8:
                ((CarouselLayoutManager) this.payload).OoOoOOo0();
                return;
            case 9:
                oOOoOo00_2 runnableHolder = (oOOoOo00_2) this.payload;
                Runnable runnable = runnableHolder.oOO0oOoo;
                /**
                 * A null field means the runnable already finished or was never set, and the job
                 * does nothing.
                 */
                if (runnable != null) {
                    runnable.run();
                    // Cleared only after the runnable returns normally, so later runs do nothing.
                    // If it throws, it stays set.
                    runnableHolder.oOO0oOoo = null;
                }
                return;
            case 10:
                Oo00000o_2.ooOO00oo((Oo00000o_2) this.payload);
                return;
            case 11:
                // Loads the emoji metadata from the fetched font and reports the outcome to the callback
                androidx.emoji2.text.o0oo0O00_2 metadataLoader = (androidx.emoji2.text.o0oo0O00_2) this.payload;
                // Returns early when no callback is set, so no font work is done for nobody.
                synchronized (metadataLoader.o00oO000) {
                    if (metadataLoader.oo0o0o0O == null) {
                        return;
                    }
                }
                // Everything from here on, including a throwing onLoaded, ends in onFailed. Both
                // paths finish with the same final call.
                try {
                    FontResult fontResult = metadataLoader.OoO0o0oO();
                    int resultCode = fontResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (metadataLoader.o00oO000) {
                        }
                    }
                    // Only result code 0 is accepted. Any other code is thrown and reported
                    // through onFailed.
                    if (resultCode != 0) {
                        // Example: a result code of 1 raises "fetchFonts result is not OK. (1)",
                        // which the outer catch hands to the callback's onFailed.
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadata emojiMetadata;
                    try {
                        int apiLevel = TraceSupport.apiLevel;
                        // Two trace sections are nested. On failure, the inner catch ends the
                        // inner one and the outer catch ends the outer one. On success, the
                        // endSection after the inner try and the one after the outer try close
                        // them in order.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontProviderHelper providerHelper = metadataLoader.oooo00OO;
                        Context context = metadataLoader.Ooo0O0oO;
                        // getClass() only fails fast with NullPointerException when no provider
                        // helper is set.
                        providerHelper.getClass();
                        // createFromFontInfo takes an array, so the one fetched result is wrapped
                        // in a one-element array.
                        FontResult[] fonts = {fontResult};
                        Typeface typeface = TypefaceFactory.delegate.createFromFontInfo(context, fonts, 0);
                        // The font file is memory-mapped through the result's Uri; the metadata is
                        // parsed from this buffer, while the typeface is built separately from the
                        // font info.
                        MappedByteBuffer fontBuffer = FontBufferLoader.mmap(metadataLoader.Ooo0O0oO, fontResult.uri);
                        // Either part missing turns into the single "Unable to open file."
                        // failure, which reaches onFailed like any other throwable.
                        if (fontBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiMetadata = new EmojiMetadata(typeface, com.bumptech.glide.o0oO0oOO_2.Ooo0O0oO(fontBuffer));
                        } catch (Throwable th) {
                            int innerApiLevel = TraceSupport.apiLevel;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th2) {
                        int outerApiLevel = TraceSupport.apiLevel;
                        Trace.endSection();
                        throw th2;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock, since it may have changed after
                    // the check at the start.
                    synchronized (metadataLoader.o00oO000) {
                        LoaderCallback loadedCallback = metadataLoader.oo0o0o0O;
                        if (loadedCallback != null) {
                            // onLoaded runs while the lock is held, so a concurrent change of the
                            // callback waits until it returns.
                            loadedCallback.onLoaded(emojiMetadata);
                        }
                    }
                    metadataLoader.ooOO00oo();
                    return;
                } catch (Throwable th3) {
                    synchronized (metadataLoader.o00oO000) {
                        LoaderCallback failedCallback = metadataLoader.oo0o0o0O;
                        if (failedCallback != null) {
                            failedCallback.onFailed(th3);
                        }
                    }
                    metadataLoader.ooOO00oo();
                    return;
                }
            case 12:
                Fragment fragmentHost = (Fragment) this.payload;
                o0ooO0oo_2 fragmentStateManager = fragmentHost.o0OOOOOO;
                Bundle bundle = fragmentHost.o00oO000;
                fragmentStateManager.Oo00000o.OOoOO000(bundle);
                // Cleared after hand-off, so the bundle is passed on only once.
                fragmentHost.o00oO000 = null;
                return;
            case 13:
                androidx.lifecycle.oooo00o0_2 lifecycleOwner = (androidx.lifecycle.oooo00o0_2) this.payload;
                androidx.lifecycle.o0Ooo0o0_2 registry = lifecycleOwner.o0oo0O00;
                /**
                 * ON_PAUSE is dispatched only when oOO0oOoo is 0, and oooo00OO records that it
                 * was.
                 */
                if (lifecycleOwner.oOO0oOoo == 0) {
                    lifecycleOwner.oooo00OO = true;
                    registry.o0oO0oOO(O0Oo0O0O_2.ON_PAUSE);
                }
                // ON_STOP requires the flag that is set together with ON_PAUSE, so this branch
                // never stops without a pause having been flagged.
                if (lifecycleOwner.Ooo0O0oO == 0 && lifecycleOwner.oooo00OO) {
                    // o00oO000 is set after ON_STOP is dispatched, recording that the stop was
                    // sent.
                    registry.o0oO0oOO(O0Oo0O0O_2.ON_STOP);
                    lifecycleOwner.o00oO000 = true;
                }
                return;
            case 15:
                JadxEventsManager.o0oO0oOO((Consumer) this.payload);
                return;
            case 16:
                TaskExecutor.oooOo0O0((TaskExecutor) this.payload);
                return;
            case 17:
                Activity activity2 = (Activity) this.payload;
                // A finishing activity is never recreated.
                if (!activity2.isFinishing()) {
                    Handler handler = ActivityRecreator.mainHandler;
                    // relaunchMethod is needed only on API 26 and 27; on other levels it only
                    // takes part in the precondition test.
                    Method method = ActivityRecreator.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // API 28 and above always use the framework recreate(); reflection is tried
                    // only below 28.
                    if (sdkInt >= 28) {
                        activity2.recreate();
                    } else {
                        // Relaunch through the activity thread where possible; any failure falls back to recreate()
                        relaunch: {
                            // Reflection is tried only when a stop method is available and, on API
                            // 26 and 27, the relaunch method as well. A null token or activity
                            // thread, or any throwable, falls through to a plain recreate().
                            if ((sdkInt != 26 && sdkInt != 27 || method != null) && (ActivityRecreator.stopMethod != null
                                    || ActivityRecreator.stopMethodLegacy != null)) {
                                try {
                                    // The token and the activity thread are read from reflected
                                    // fields on the activity; without either, no reflective
                                    // relaunch is possible.
                                    Object token = ActivityRecreator.tokenField.get(activity2);
                                    if (token == null) {
                                        break relaunch;
                                    }
                                    Object activityThread = ActivityRecreator.threadField.get(activity2);
                                    if (activityThread == null) {
                                        break relaunch;
                                    }
                                    Application application = activity2.getApplication();
                                    RecreationCallbacks recreationCallbacks = new RecreationCallbacks(activity2);
                                    // The lifecycle callbacks are registered before the relaunch.
                                    // The second post sits in finally so it is queued even when
                                    // invoke throws.
                                    application.registerActivityLifecycleCallbacks(recreationCallbacks);
                                    // Both actions go to the main handler, so they run after the
                                    // current message, in the order posted.
                                    handler.post(new DelayedAction(recreationCallbacks, token, 6, false));
                                    try {
                                        if (sdkInt == 26 || sdkInt == 27) {
                                            Integer zero = 0;
                                            Boolean no = Boolean.FALSE;
                                            // On API 26 and 27, the relaunch method is invoked
                                            // with nine arguments in this order.
                                            method.invoke(activityThread, token, null, null, zero, no, null, null, no, no);
                                        } else {
                                            // On levels other than 26 and 27, recreate() still
                                            // runs, but only after the lifecycle callbacks are
                                            // registered and the first action is posted.
                                            activity2.recreate();
                                        }
                                    } finally {
                                        handler.post(new DelayedAction(application, recreationCallbacks, 7, false));
                                    }
                                    // Returning here skips the fallback recreate() at the end, so
                                    // a successful path never recreates twice.
                                    return;
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        activity2.recreate();
                    }
                }
                return;
            case 18:
                OverlayHost overlayHost = (OverlayHost) this.payload;
                /**
                 * The container is removed from whichever manager it was added to; when it is not
                 * attached there, the removal exception is swallowed below.
                 */
                FrameLayout frameLayout = (FrameLayout) overlayHost.container;
                try {
                    ViewManager viewManager = (ViewManager) overlayHost.parent;
                    // The parent may be a ViewGroup or a WindowManager. Other parent types are
                    // left alone, and removal exceptions are swallowed.
                    if (viewManager instanceof ViewGroup) {
                        ((ViewGroup) viewManager).removeView(frameLayout);
                    } else if (viewManager instanceof WindowManager) {
                        ((WindowManager) viewManager).removeView(frameLayout);
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 20:
                ((IconAnimator) this.payload).animateIcon(true);
                return;
            case 21:
                FadeView dropdown = (FadeView) this.payload;
                boolean popupShowing = dropdown.autoCompleteView.isPopupShowing();
                // popupShowing is stored after this call, so during the call the field still holds
                // the previous state.
                dropdown.updateDropdownState(popupShowing);
                dropdown.popupShowing = popupShowing;
                return;
            case 22:
                ((TextInputLayout) this.payload).Oo00000o.requestLayout();
                return;
            case 23:
                LoadingPanel panel = ((LoadingTask) this.payload).panel;
                /**
                 * loading is cleared before the progress bar is hidden; 8 is View.GONE, so the bar
                 * also stops taking layout space.
                 */
                panel.loading = false;
                ((ProgressBar) panel.binding.progressBar).setVisibility(8);
                return;
            case 24:
                DiagnosticTooltip tooltip = (DiagnosticTooltip) this.payload;
                CodeEditor codeEditor = tooltip.editor;
                CursorPosition position = tooltip.pendingPosition;
                // The tooltip updates only when a position is pending. While the popup is showing,
                // it also waits until the pointer is no longer hovering.
                if (tooltip.popup.isShowing()) {
                    if (!tooltip.hoverState.hovering && position != null) {
                        codeEditor.getDiagnostics();
                        tooltip.update();
                    }
                } else if (position != null) {
                    codeEditor.getDiagnostics();
                    tooltip.update();
                }
                return;
            default:
                ((DeferredRefresher) this.payload).refresh();
                return;

        Activity activity = null;
        // Scratch slot shared by two cases: the matched pair in case 6 and the found activity in
        // case 14. It must start as null because both cases test it before assigning it.
        Object mViewHolder = null;
}
