/*
 * A multi-purpose adapter: each constructor stores a mode number and a target object, and each
 * interface method casts target to the type it needs, so a method works only on an instance built
 * by the constructor that stores that type. The roles cover bracket matching over a character pair
 * table, streams over one random-access file, passing typed values into a ProfileBlock, a
 * reordered table of hashed entries, delayed menu callbacks, profile-installer result logging,
 * choosing the earliest matcher result, and opening a database by name. No state is shared between
 * roles beyond the target.
 */
package app.profile;

import callback.ProfileCallback;

import buffer.LineTable;

import output.ProfileReader;

import sink.ProfileSink;

import app.smali.completion.ViewPosition;

import app.core.ProfileHasher;

import app.theme.PairMatcherBase;

import text.offset.CursorFactory;
import text.offset.ProfileMatcher;

import applist.AppListViews;

import factory.ProfileFactory;

import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.text.Oo00000o_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.Bidi;
import java.util.List;
import java.util.Map;

import textview.ProfileView;

import cursor.OffsetCursor;

import entries.ProfileWriter;
import entries.ProfileEntry;
import entries.ProfileHeader;

import input.ProfileStream;

import app.io.buffer.StreamProvider;

import app.config.MultiModeDelegate;

import app.executor.ExecutorServiceWrapper;

import data.ProfileData;
import data.ProfileLoader;

import database.ProfileHelper;
import database.ProfileBlock;
import database.ProfileOpener;

import util.ProfileUtils;

import checks.Preconditions;

import lookup.ProfileLookup;

import menu.Menu2;
import menu.ProfileTask;
import menu.MenuItem2;
import menu.ProfileHandlerHost;

import compat.ProfileCompat;

import mapping.ProfileMap;

import runs.ProfileCursor;

import app.grammar.Scope;
import app.grammar.TypedValue;

import app.bits.RecognizerBase;

public final class ProfileInstallerAdapter implements ProfileLookup, ProfileWriter, StreamProvider,
                                                      ProfileCursor, CursorFactory, ProfileCallback, driver.ConnectionFactory,
                                                      ProfileOpener, ProfileSink, ProfileCompat {
    /**
     * Set once per constructor; createInstance is the only method here that reads it, choosing
     * case 2 or the default branch.
     */
    public final int mode;
    /**
     * Holds whatever object the chosen constructor supplied; every method casts it to its own
     * expected type, so a mismatched call fails with ClassCastException.
     */
    public Object target;

    /**
     * Leaves target null, so any method that dereferences it throws NullPointerException.
     */
    public ProfileInstallerAdapter() {
        this.mode = 16;
    }

    public ProfileInstallerAdapter(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    /**
     * Builds one ProfileEntry per header value, with packed holding ProfileHasher's hash of the
     * value's upper and lower parts and flags holding the value's low 32 bits. It then reorders
     * the entries by a level byte per entry.
     */
    public ProfileInstallerAdapter(ProfileHeader header) {
        this.mode = 13;
        long[] values = header.values;
        long[] rawValues = header.values;
        int length = values.length;
        this.target = new ProfileEntry[length];
        byte[] levels = new byte[length];
        for (int i = 0; i < length; i++) {
            // Masking keeps the low 32 bits (the shift by 0 changes nothing) and the byte cast
            // keeps the low 8, e.g. raw 0x1_0000_0102 gives level 0x02 and flags 0x102.
            levels[i] = (byte) ((rawValues[i] & 4294967295L) >> 0);
            long hash = ProfileHasher.hash(header.upperAt(i), header.lowerAt(i));
            int flags = (int) ((rawValues[i] & 4294967295L) >> 0);
            ProfileEntry entry = new ProfileEntry();
            entry.packed = hash;
            entry.flags = flags;
            ((ProfileEntry[]) this.target)[i] = entry;
        }
        // Standard bidi visual reordering reverses runs of higher level in place, e.g. levels
        // {0,1,1} turn entries [A,B,C] into [A,C,B].
        Bidi.reorderVisually(levels, 0, (ProfileEntry[]) this.target, 0, length);
    }

    public ProfileInstallerAdapter(ProfileMap target, Map map) {
        this.mode = 24;
        this.target = target;
    }

    /**
     * The list becomes the entry matchers that openCursor walks in order.
     */
    public ProfileInstallerAdapter(List list) {
        this.mode = 17;
        this.target = new matching.EntryList(list, 1);
    }

    /**
     * Opens the file read-write and truncates it to zero length, so earlier contents are lost; the
     * stream methods and close all use this handle.
     */
    public ProfileInstallerAdapter(File file) throws IOException {
        this.mode = 14;
        this.target = new RandomAccessFile(file, "rw");
        ((RandomAccessFile) this.target).setLength(0L);
    }

    public ProfileInstallerAdapter(TextView view) {
        this.mode = 11;
        this.target = new ProfileView(view);
    }

    public ProfileInstallerAdapter(ProfileHelper helper) {
        this.mode = 22;
        // A null helper is rejected here, reported under the name "openHelper".
        Preconditions.checkNotNullArg(helper, "openHelper");
        this.target = helper;
    }

    public ProfileInstallerAdapter(EditText text) {
        this.mode = 10;
        this.target = new MultiModeDelegate(text);
    }

    /**
     * Characters are read as (open, close) pairs, e.g. "()[]".
     */
    public ProfileInstallerAdapter(char[] pairs) {
        this.mode = 29;
        // An even length guarantees pairIndex ^ 1 always lands on a partner inside the array.
        if ((pairs.length & 1) != 0) {
            throw new IllegalArgumentException("pairs must have even length");
        }
        this.target = pairs;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    // Pairs are stored as (open, close); an even index searches forward, an odd one backward.
    public ViewPosition findMatchingBracket(LineTable text, int i) {
        char charAt = text.charAt(i);
        // Linear search for the first slot equal to the character; if a character is listed twice,
        // its first position decides the direction.
        int pairIndex = 0;
        while (true) {
            if (pairIndex >= ((char[]) this.target).length) {
                pairIndex = -1;
                break;
            } else if (charAt == ((char[]) this.target)[pairIndex]) {
                break;
            } else {
                pairIndex++;
            }
        }
        if (pairIndex != -1) {
            // Flipping the low bit picks the partner: index 0 gives 1, index 3 gives 2.
            char c = ((char[]) this.target)[pairIndex ^ 1];
            // Counts unmatched nested copies of the starting character; a partner closes one level
            // until depth is back to zero.
            int depth = 0;
            if ((pairIndex & 1) == 0) {
                // The scan stops at the text end or after 100000 characters, returning null if no
                // partner is found. For "(a(b)c)" at i=0: '(' at 2 raises depth to 1, ')' at 4
                // lowers it to 0, ')' at 6 returns (0, 6).
                for (int j = i + 1; j < text.length && j - i < 100000; j++) {
                    char current = text.charAt(j);
                    if (current == c) {
                        if (depth <= 0) {
                            return new ViewPosition(i, j);
                        }
                        depth--;
                    } else if (current == charAt) {
                        depth++;
                    }
                }
            } else {
                // Mirror of the forward scan; the result is still ordered (opener position, closer
                // position).
                for (int j = i - 1; j >= 0 && i - j < 100000; j--) {
                    char current = text.charAt(j);
                    if (current == c) {
                        if (depth <= 0) {
                            return new ViewPosition(j, i);
                        }
                        depth--;
                    } else if (current == charAt) {
                        depth++;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        ((RandomAccessFile) this.target).close();
    }

    @Override
    public InputStream newInputStream(int i) {
        return new ProfileStream((RandomAccessFile) this.target, i);
    }

    @Override
    public OutputStream newOutputStream(int i) {
        return new ProfileReader((RandomAccessFile) this.target, i);
    }

    @Override
    public void dispatchEntries(ProfileBlock block) {
        // Slot 0 is skipped; indexes start at 1 and are passed through as positions.
        ProfileData query = (ProfileData) this.target;
        int length = query.kinds.length;
        for (int i = 1; i < length; i++) {
            int kind = query.kinds[i];
            // Kind 1 adds an object, 2 a long, 3 a non-null string, 4 non-null bytes and 5 an
            // empty value; any other kind is skipped without error.
            if (kind == 1) {
                block.addObject(i, query.objects[i]);
            } else if (kind != 2) {
                if (kind == 3) {
                    String str = query.strings[i];
                    Preconditions.checkNotNull(str);
                    block.addString(i, str);
                } else if (kind != 4) {
                    if (kind == 5) {
                        block.addEmpty(i);
                    }
                } else {
                    byte[] bytes = query.bytes[i];
                    Preconditions.checkNotNull(bytes);
                    block.addBytes(i, bytes);
                }
            } else {
                block.addLong(i, query.longs[i]);
            }
        }
    }

    @Override
    public String getName() {
        return ((ProfileData) this.target).name;
    }

    @Override
    public int size() {
        // Count of entries built by the header constructor.
        return ((ProfileEntry[]) this.target).length;
    }

    @Override
    public int getUpperBits(int i) {
        // Arithmetic shift takes the top 32 bits, e.g. packed 0x0000000500000007 gives 5 here and
        // 7 from getLowerBits.
        return (int) (((ProfileEntry[]) this.target)[i].packed >> 32);
    }

    @Override
    public int getLowerBits(int i) {
        return (int) (((ProfileEntry[]) this.target)[i].packed & 4294967295L);
    }

    @Override
    public boolean isFlagSet(int i) {
        // Bit 0 of flags, which is bit 0 of the original raw value.
        return (((ProfileEntry[]) this.target)[i].flags & 1) != 0;
    }

    // Posts a delayed callback carrying the task that follows the one for this menu.
    @Override
    public void postNextCallback(Menu2 menu, MenuItem2 menuItem) {
        ProfileHandlerHost host = (ProfileHandlerHost) this.target;
        ProfileTask next = null;
        // A null token clears every pending callback and message on the handler first, so at most
        // the newest posted callback remains.
        host.handler.removeCallbacksAndMessages((Object) null);
        int index = 0;
        while (true) {
            if (index >= host.tasks.size()) {
                index = -1;
                break;
            } else if (menu == ((ProfileTask) host.tasks.get(index)).key) {
                break;
            } else {
                index++;
            }
        }
        // If the menu has no task nothing is posted, though the handler was already cleared; for
        // the last task, next stays null and the callback is still posted.
        if (index != -1) {
            int nextIndex = index + 1;
            if (nextIndex < host.tasks.size()) {
                next = (ProfileTask) host.tasks.get(nextIndex);
            }
            // The menu is the token, so removeCallbacks(menu) can cancel it; it fires 200 ms after
            // the current uptime.
            host.handler.postAtTime(new delayed.PostedCallback(this, next, menuItem, menu), menu, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override
    public void removeCallbacks(Menu2 menu, MenuItem menuItem) {
        ((ProfileHandlerHost) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void reportResult(int code, Object obj) {
        String str;
        switch (code) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public Object createInstance() {
        // Mode 2 expects a Scope target; every other mode, including the default constructor's 16,
        // expects AppListViews.
        switch (this.mode) {
            case 2: {
                Scope holder = (Scope) this.target;
                return new ProfileFactory((factory.SourceProvider) holder.source, (PairMatcherBase) holder.matcher);
            }
            default: {
                AppListViews views = (AppListViews) this.target;
                return new factory.ResourceListener((ExecutorServiceWrapper) views.headerData,
                        (ExecutorServiceWrapper) views.bodyData, (ExecutorServiceWrapper) views.footerData,
                        (ExecutorServiceWrapper) views.extraData, (factory.ResultHandler) views.onLoaded,
                        (factory.ResultHandler) views.onFailed, (PairMatcherBase) views.pairMatcher);
            }
        }
    }

    @Override
    public boolean closeDrawer(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // Acts only when the static check on the view passes and the layout's state for it is not
        // 2; the return value tells the caller whether it acted.
        if (DrawerLayout.oOOoOo00(view) && drawerLayout.oOOo0oO0(view) != 2) {
            drawerLayout.ooOO00oo(view);
            return true;
        }
        return false;
    }

    public void refreshFragment() {
        ((androidx.fragment.app.Oo0o00oO_2) this.target).Oo00000o.OO0Ooo0O();
    }

    @Override
    public OffsetCursor openCursor(ProfileMatcher matcher, int i) {
        matching.EntryList entryList = (matching.EntryList) this.target;
        // Throws NullPointerException early if target is null.
        entryList.getClass();
        int rawOffsetAtIndex = matcher.offsetOf(i);
        // Keeps the result whose first region starts earliest; ties keep the earlier matcher
        // because the comparison is strict. Example with raw offset 10 and matcher results at 14,
        // 12, 10: best becomes 14, then 12, then 10 at position 2, and the loop stops.
        int bestOffset = Integer.MAX_VALUE;
        TypedValue best = null;
        int position = 0;
        for (matchers.EntryMatcher entryMatcher : (List<matchers.EntryMatcher>) entryList.entries) {
            TypedValue candidate = entryMatcher.match(matcher, rawOffsetAtIndex);
            // Results with no regions are ignored.
            if (candidate != null && ((RecognizerBase) candidate.payload).regionCount() > 0) {
                int candidateOffset = candidate.offsetAt(0);
                if (best == null || candidateOffset < bestOffset) {
                    // Records the matcher's list index on the chosen result.
                    candidate.offset = position;
                    best = candidate;
                    bestOffset = candidateOffset;
                }
                if (candidateOffset == rawOffsetAtIndex) {
                    break;
                }
            }
            position++;
        }
        if (best != null) {
            return new OffsetCursor(best, matcher);
        }
        return null;
    }

    @Override
    public driver.Connection openDatabase(String fileName) {
        Preconditions.checkNotNullArg(fileName, "fileName");
        ProfileHelper helper = (ProfileHelper) this.target;
        String databaseName = helper.getDatabaseName();
        // With no configured name the helper is in-memory, and only ":memory:" is accepted.
        if (databaseName == null) {
            if (!fileName.equals(":memory:")) {
                throw new IllegalArgumentException(Oo00000o_2.Ooo0O0oO("This driver is configured to open an in-memory database but a file-based named '", fileName, "' was requested.").toString());
            }
        } else if (!databaseName.equals(fileName) && !ProfileUtils.lastSegment(databaseName, '/').equals(ProfileUtils.lastSegment(fileName, '/'))) {
            throw new IllegalArgumentException("This driver is configured to open a database named '" + helper.getDatabaseName() + "' but '" + fileName + "' was requested.".toString());
        }
        return new ProfileLoader(helper.getRawDatabase());
    }
}
