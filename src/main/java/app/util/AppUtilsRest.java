/*
 * Gathers unrelated helpers that share no state. The static ones walk and compare trees and task
 * groups, build DEX constant references by type code, cache one SQLite helper, parse attribute
 * text into DataValue objects, map an editor touch to a packed region, set system bar flags and
 * shorten strings for display. The instance methods use getReflector, getMapper, getName2 and
 * bindValue to reach reflection settings and SQL, and every reflective creation calls prepare on
 * the MapperConfig before it reads the override option. executeAndCheckChanges runs its statement
 * and then the changes() query, in that order, on one connection.
 */
package app.util;

import app.common.DbWriter;
import app.common.MemberInfo;

import app.core.ProfileHasher;

import app.display.ResultHolder;

import app.serial.ClassHelper;
import app.serial.IdGenerator;
import app.serial.NoneConverter;

import app.futures.CancelledException;
import app.futures.FutureState;
import app.futures.WaitNode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.io.value.PrintableValue;
import app.io.value.FieldAccessType;
import app.io.value.LayoutContext;
import app.io.value.Utf8Value;
import app.io.value.HttpRequest;
import app.io.value.DataValue;
import app.io.value.TimeValue;

import app.io.Closeables;

import app.db.SqliteHelper;

import app.binding.TypeBinding;

import app.encoding.ByteFormat;

import app.refs.CallSiteRef;
import app.refs.FieldRef;
import app.refs.MethodHandleRef;
import app.refs.ProtoRef;
import app.refs.MethodRef;
import app.refs.StringRef;
import app.types.TypeRef;

import app.hook.records.MemberNode;

import app.registry.TypeRegistry;

import app.tree.ResponseNode;

import app.attributes.SourceHolder;

import app.source.NodeSource;

import app.visit.NodeVisitor;

import app.tasks.AttributeEntry;
import app.tasks.ConnectionTask;
import app.tasks.TaskGroup;

import app.dex.ImageChunk;

import app.errors.ParseException;

import app.profile.ProfileInstallerAdapter;

import app.check.Preconditions;

import app.strings.StringFormatter;

import app.sql.Connection;
import app.sql.Statement;

import app.config.MapperConfig;

import app.invoke.Invoker;

/**
 * Members of AppUtils that no job of the app reaches: its Guava, Room, emoji2, Jackson,
 * BouncyCastle, dexlib2 and sora-editor members, copies of those libraries, and the DEX member
 * tree's wrap. Moved out of it unchanged; this file is left out of the build (see the README).
 */
final class AppUtilsRest {
    /**
     * Wraps the source in a MemberNode built with 0 as its second argument, and does nothing else.
     */
    public static MemberNode wrap(NodeSource oval) {
        return new MemberNode(oval, 0);
    }

    /**
     * Visits depth-first in pre-order, so a node always reaches the visitor before any of its
     * children. A null or empty child list ends that branch. The top-level list itself must not be
     * null.
     */
    public static void forEachNode(List<ResponseNode> nodes, NodeVisitor predicate) {
        // Recursion depth equals tree depth, so a very deep tree can overflow the stack.
        for (ResponseNode node : nodes) {
            // The children are read only after accept returns.
            predicate.accept(node);
            if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                forEachNode(node.getChildren(), predicate);
            }
        }
    }

    /**
     * Two tasks match only if their entry sets have the same size and their entries match pairwise
     * in the same order. Order matters: [x, y] does not match [y, x].
     */
    public static boolean hasSameParameters(ConnectionTask a, ConnectionTask b) {
        // Makes two length tests, first on the raw entrySet elements and then on the arrays
        // returned by getEntries. Either mismatch returns false before any entry is compared.
        boolean lenEquals = a.entrySet.elements.length == b.entrySet.elements.length;
        if (!lenEquals) return false;

        AttributeEntry[] pa = a.getEntries();
        AttributeEntry[] pb = b.getEntries();

        boolean valuesPreEqual = pa.length == pb.length;
        if (!valuesPreEqual) return false;

        // Example, where each type matches itself: [(t1, "a"), null] and [(t1, "a"), null] match,
        // while [(t1, "a"), null] and [null, (t1, "a")] fail at index 0.
        for (int i = 0; i != pa.length; i++) {
            AttributeEntry ea = pa[i];
            AttributeEntry eb = pb[i];
            boolean refsEqual = (ea == eb);
            // Two null entries in the same slot count as equal because the references are the
            // same. A single null makes the pair differ. Otherwise the types must match and the
            // canonicalized values must be equal.
            boolean valuesEqual = refsEqual
                    || (ea != null && eb != null
                    && ea.type.matches(eb.type)
                    && DbWriter.canonicalize(ea.value).equals(
                    DbWriter.canonicalize(eb.value)
            ));
            if (!valuesEqual) return false;
        }

        return true;
    }

    /**
     * Создает ссылку в зависимости от указанного типа
     */
    public static com.bumptech.glide.KeyboardUtils createReference(ImageChunk cf, int type, int index) {
        // Type codes 0..6 map to string, type, field, method, proto, call site and method handle
        // references. Any other code throws ParseException with that code.
        switch (type) {
            case 0:
                // Every kind receives the same cf and index; only the class differs.
                return new StringRef(cf, index);
            case 1:
                return new TypeRef(cf, index);
            case 2:
                return new FieldRef(cf, index);
            case 3:
                return new MethodRef(cf, index);
            case 4:
                return new ProtoRef(cf, index);
            case 5:
                return new CallSiteRef(cf, index);
            case 6:
                return new MethodHandleRef(cf, index);
            // Codes are not range-checked before the switch, so negative codes also reach this
            // default.
            default:
                throw new ParseException(null, "Invalid reference type: %d", type);
        }
    }

    /**
     * Works on clones so that nulling matched slots never changes either group's own task array.
     * Both groups must hold at least one task, because index 0 is read before any loop.
     */
    public static boolean hasSameMethods(TaskGroup x, TaskGroup y) {
        ConnectionTask[] aMethods = (ConnectionTask[]) x.tasks.clone();
        ConnectionTask[] bMethods = (ConnectionTask[]) y.tasks.clone();

        boolean lenEquals = aMethods.length == bMethods.length;
        if (!lenEquals) return false;

        // The backward search is chosen only when both first tasks have a non-null getFirst whose
        // types do not match; otherwise the scan runs forward.
        boolean checkStatic = aMethods[0].getFirst() != null
                && bMethods[0].getFirst() != null;
        if (checkStatic) {
            // при разных первых типах сравнение идёт с конца
            checkStatic = !aMethods[0].getFirst().type.matches(bMethods[0].getFirst().type);
        }

        // Each task in x must claim a distinct, still non-null task in y. A claimed slot is set to
        // null so it cannot be matched twice. The lengths are equal, so success means a one-to-one
        // pairing, and duplicates in x need the same number of duplicates in y.
        for (int i = 0; i != aMethods.length; i++) {
            // Example: x holds [A, B] and y holds [B', A'], where A matches only A' and B matches
            // only B'. Going forward, A skips B' and claims index 1, then B claims index 0, and
            // the result is true. A second A in x would find no free partner and return false.
            ConnectionTask ma = aMethods[i];

            if (checkStatic) {
                int j = bMethods.length - 1;
                while (true) {
                    // Going past either end with no free match means this task has no partner, so
                    // the groups differ.
                    if (j < 0) return false;
                    ConnectionTask mb = bMethods[j];
                    if (mb != null && hasSameParameters(ma, mb)) {
                        bMethods[j] = null;
                        break;
                    }
                    j--;
                }
            } else {
                int j = 0;
                while (true) {
                    if (j == bMethods.length) return false;
                    ConnectionTask mb = bMethods[j];
                    if (mb != null && hasSameParameters(ma, mb)) {
                        bMethods[j] = null;
                        break;
                    }
                    j++;
                }
            }
        }

        return true;
    }
    /**
     * Keeps at most one helper in compatInstaller.value. It is reused only while its database
     * equals the given one, and is replaced otherwise. The stored value must be null or a
     * SqliteHelper, or the cast fails.
     */
    public static SqliteHelper getOrCreateDatabaseHelper(
            ProfileInstallerAdapter compatInstaller,
            SQLiteDatabase database
    ) {
        // A null holder fails the precondition with the message "refHolder" before anything is
        // read.
        Preconditions.checkNotNull(compatInstaller, "refHolder");
        SqliteHelper existing = (SqliteHelper) compatInstaller.value;
        // если уже хранится помощник для этой же базы — вернём его
        if (existing != null && existing.database.equals(database)) {
            return existing;
        }
        // иначе создаём новый помощник и сохраняем его
        SqliteHelper newAdapter = new SqliteHelper(database);
        // Overwrites the previous helper, which is then no longer held here.
        compatInstaller.value = newAdapter;
        return newAdapter;
    }
    /**
     * Turns the text form of a value into a DataValue. Hex after '#' returns raw bytes at once, a
     * leading backslash is removed, and then the attribute picks the class. Null text fails on
     * length().
     */
    public static DataValue parseValue(HttpRequest attr, String updates) {
        final boolean mightBeBinary;
        // The backslash test runs only when the first character is not '#'. An empty string goes
        // straight to dispatch by attribute.
        if ((mightBeBinary = (updates.length() != 0 && updates.charAt(0) == '#'))
                || (updates.length() != 0 && updates.charAt(0) == '\\')) {
            if (mightBeBinary) {
                try {
                    // '#' is followed by pairs of hex digits, and an odd trailing digit is
                    // dropped. Example: "#0aff" gives 2 bytes and "#0af" gives 1.
                    byte[] binData = new byte[(updates.length() - 1) / 2];
                    // A lone "#" gives a length of 0 and an empty byte array.
                    for (int i = 0; i != binData.length; i++) {
                        // The first character of each pair is shifted into the high four bits, and
                        // the second is ORed into the low four.
                        binData[i] = (byte)
                                ((DbWriter.hexDigit(updates.charAt(1 + 2 * i)) << 4)
                                        | (DbWriter.hexDigit(updates.charAt(2 + 2 * i))));
                    }
                    return DataValue.fromBytes(binData);
                } catch (IOException ignored) {
                    // An IOException inside the try becomes FieldAccessType with the attribute's
                    // id and 0.
                    throw new FieldAccessType("can't recode value for oid " + attr.id, 0);
                }
            } else {
                // A leading backslash only escapes the next character. For example, "\#ab" is
                // parsed as the text "#ab", not as hex.
                updates = updates.substring(1);
            }
        }
        // The attribute tests run in order and the first match decides. They see the text after
        // any backslash has been removed.
        if (attr.matches(SourceHolder.LAYOUT_PRIMARY)
                || attr.matches(SourceHolder.LAYOUT_SECONDARY)) {
            // Both layout attributes share one class, and likewise the four printable attributes
            // share PrintableValue.
            return new LayoutContext(updates);
        } else if (attr.matches(SourceHolder.TIME_ATTRIBUTE)) {
            return new TimeValue(updates);
        } else if (attr.matches(SourceHolder.PRINTABLE_FIRST)
                || attr.matches(SourceHolder.PRINTABLE_SECOND)
                || attr.matches(SourceHolder.PRINTABLE_THIRD)
                || attr.matches(SourceHolder.PRINTABLE_FOURTH)) {
            return new PrintableValue(updates);
        } else {
            // Any attribute not matched above is encoded through ByteFormat into a Utf8Value. An
            // encoding failure surfaces as IllegalStateException.
            int encoderFlags = ByteFormat.flags;
            char[] chars = updates.toCharArray();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                // The text is turned into a char array and written through ByteFormat.encode into
                // an in-memory stream, whose bytes become the Utf8Value.
                ByteFormat.encode(chars, stream);
            } catch (IOException e) {
                throw new IllegalStateException("cannot encode string to byte array!");
            }
            byte[] bytes = stream.toByteArray();
            return new Utf8Value(bytes);
        }
    }

    /**
     * Example: ("Host", "x") passes "Host", ": " and "x" to StringFormatter.concat, while ("Host",
     * null) returns "Host".
     */
    public static String prefixWithSeparator(String left, String right) {
        // A null right side returns left alone, with no separator.
        return right == null
                ? left
                : StringFormatter.concat(left, ": ", right);
    }

    /**
     * @param editor       редактор
     * @param event        событие касания
     * @param pointerIndex индекс указателя или -1
     * @return упакованные область по X (0..5) и флаг выхода за пределы по Y
     */
    public static final long getTouchRegion(CodeEditor editor, MotionEvent event,
                                            int pointerIndex) {
        // A pointerIndex of -1 selects the primary pointer. The editor offsets are added to both
        // coordinates.
        Preconditions.checkNotNull(event, "event");
        final float x = (pointerIndex == -1 ? event.getX() : event.getX(pointerIndex))
                + editor.getOffsetX();
        final float y = (pointerIndex == -1 ? event.getY() : event.getY(pointerIndex))
                + editor.getOffsetY();
        final float padding = editor.OOoooOoo();
        editor.getRenderer().oo000o0O();
        // textStart is the left bound of region 5, and it is read after the renderer call above.
        final float textStart = editor.oO0o0oO0();

        // The branches are tested in order and the first match wins, so later ranges apply only to
        // x values that earlier ones left out.
        int region;
        if (x < 0) {
            region = 0;
        } else if (0 <= x && x <= padding) {
            region = 1;
        } else if (padding <= x && x <= 0 + padding) {
            region = 2;
        } else if (0 + padding <= x &&
                x <= 0 + padding + editor.getDividerMarginLeft()) {
            // Region 3 covers the left divider margin and, separately, the range from the end of
            // the divider to the right margin. The divider itself, tested after both, is region 4,
            // so x equal to padding plus the left margin still gives 3.
            region = 3;
        } else if (0 + padding + editor.getDividerMarginLeft() + editor.getDividerWidth() <= x
                && x <= 0 + padding + editor.getDividerMarginLeft() + editor.getDividerMarginRight()
                + editor.getDividerWidth()) {
            region = 3;
        } else if (0 + padding + editor.getDividerMarginLeft() <= x
                && x <= 0 + padding + editor.getDividerMarginLeft() + editor.getDividerWidth()) {
            region = 4;
        } else if (textStart <= x &&
                x <= editor.getScrollMaxX() + editor.getWidth()) {
            // Region 5 covers text from textStart to the end of the scrollable width. When the
            // editor's flag oooO0OoO is set, it also covers any x within the view width.
            region = 5;
        } else if (editor.oooO0OoO && 0 <= x && x <= editor.getWidth()) {
            region = 5;
        } else {
            // An x beyond every range, including one past the scrollable width, gives region 0, as
            // negative x does.
            region = 0;
        }

        // The flag is 0 only for 0 <= y <= scrollMaxY + height / 2. The height is halved with
        // integer division, so 801 gives 400.
        int outOfBounds = 1;
        if (y >= 0 && y <= editor.getScrollMaxY() + editor.getHeight() / 2) {
            outOfBounds = 0;
        }

        return ProfileHasher.pack(region, outOfBounds);
    }

    /**
     * Supplies the MapperConfig whose prepare and isEnabled calls govern every reflective creation
     * below.
     */
    public abstract MapperConfig getReflector();

    public abstract TypeRegistry getMapper();

    public abstract void setOwnerThread(WaitNode node, Thread thread);

    public abstract void setFlag(boolean value);

    public abstract boolean matchesRequest(FutureState future, CancelledException throwable);

    public abstract boolean setIfEqual(FutureState future, Object key, Object value);

    public abstract boolean updateRow(FutureState future, WaitNode key, WaitNode value);

    public abstract Object lookupByName(String name);

    /**
     * Supplies the SQL text that executeAndCheckChanges prepares.
     */
    public abstract String getName2();

    public abstract TransformationMethod wrapTransformation(TransformationMethod method);

    public abstract InputFilter[] applyInputFilters(InputFilter[] filters);

    public abstract void setReadOnly(boolean readOnly);

    public abstract void copyRecord(WaitNode source, WaitNode target);

    /**
     * Called once in each executeAndCheckChanges call, to attach the value to the prepared
     * statement before step.
     */
    public abstract void bindValue(Statement statement, Object value);

    public abstract boolean isOpen();

    public abstract Invoker createInvoker(SideSheetHost host, String selection, String selfId);

    public Object resolveMember(Class type, String name) {
        if (type != null) {
            getMapper().register(type);
        }
        lookupByName(name);
        throw new NullPointerException();
    }

    /**
     * Resolves a converter from an IdGenerator instance or from a class. A null pk fails with
     * NullPointerException on getClass, because null is not an instance of Class.
     */
    public IdGenerator findConverter(Object pk) {
        // First, direct instance - simple
        if (pk instanceof IdGenerator) {
            // An instance is returned as it is, with no prepare call.
            return (IdGenerator) pk;
        }
        if (!(pk instanceof Class<?>)) {
            throw new IllegalStateException("AnnotationIntrospector returned Converter definition of type "
                    + pk.getClass().getName() + "; expected type Converter or Class<Converter> instead");
        }
        // Otherwise, must be a Class; but what kind?
        final Class<?> rawClass = (Class<?>) pk;
        if (rawClass == NoneConverter.class ||
                ClassHelper.isPlaceholder(rawClass)) {
            // NoneConverter or a placeholder class means that no converter is set.
            return null;
        }
        // Checked before anything is created, so a class of the wrong type is never instantiated.
        if (!IdGenerator.class.isAssignableFrom(rawClass)) {
            throw new IllegalStateException("AnnotationIntrospector returned Class " + rawClass.getName()
                    + "; expected Class<Converter>");
        }
        // prepare runs before the option is read, on every path here that creates an instance.
        MapperConfig h = getReflector();
        h.prepare();
        // ClassHelper.newInstance receives whether CAN_OVERRIDE_ACCESS_MODIFIERS is enabled in the
        // mapper config.
        return (IdGenerator) ClassHelper.newInstance(rawClass, h.isEnabled(MapperOption.CAN_OVERRIDE_ACCESS_MODIFIERS));
    }

    public void ensureAccessible(TypeBinding mh) {
        Class<?> cls = mh.checkedClass;
        MapperConfig h = getReflector();
        h.prepare();
        if (ClassHelper.newInstance(cls, h.isEnabled(MapperOption.CAN_OVERRIDE_ACCESS_MODIFIERS)) != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Runs the statement text from getName2 with one bound value, then queries changes() on the
     * same connection.
     */
    public void executeAndCheckChanges(Connection db, Object caretPos) {
        Preconditions.checkNotNull(db, "connection");
        // A null value does nothing, not even preparing a statement.
        if (caretPos == null) return;
        Statement key = db.prepare(getName2());
        // Each statement is closed exactly once: in the catch, with the failure passed on and then
        // rethrown, or after the try on success.
        try {
            bindValue(key, caretPos);
            key.step();
        } catch (Throwable e) {
            Closeables.closeFinally(key, e);
            throw e;
        }
        Closeables.closeFinally(key, null);
        // changes() counts rows touched by the most recent statement on this connection, so it
        // must follow the step above with no write in between.
        Statement changesStatement = db.prepare("SELECT changes()");
        try {
            // changes() runs only after the first statement has closed successfully; a failure
            // there skips it.
            changesStatement.step();
            changesStatement.getLong(0);
        } catch (Throwable e) {
            Closeables.closeFinally(changesStatement, e);
            throw e;
        }
        Closeables.closeFinally(changesStatement, null);
    }

    /**
     * Creates an instance of the binding's factory class, calls create on it with
     * binding.argument, and returns what create returns.
     */
    public MemberInfo invokeMethod(TypeBinding binding) {
        Class<?> cls = binding.factoryClass;
        MapperConfig h = getReflector();
        h.prepare();
        // The factory class must produce a MemberInfo, or the cast throws ClassCastException.
        return ((MemberInfo) ClassHelper.newInstance(
                cls, h.isEnabled(MapperOption.CAN_OVERRIDE_ACCESS_MODIFIERS))).create(
                binding.argument);
    }

    /**
     * On API 30 and later all the work goes to ResultHolder.applySystemBars. The older path below
     * edits the decor view's visibility flags.
     */
    public static void setLightStatusBars(Window window, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= 30) {
            ResultHolder.applySystemBars(window, darkIcons);
            return;
        }
        // API < 30 — используем старые флаги
        final View decorView = window.getDecorView();
        // Read-modify-write, so bits other than the three layout flags keep their current values.
        int flags = decorView.getSystemUiVisibility();
        // true clears the three layout flags and false sets them; no other flag changes on this
        // path.
        if (darkIcons) {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Null becomes "[N/A]". Strings over 500 characters keep their first and last 500 joined by
     * "]...[". Example: length 1200 becomes 1005 characters. A string of exactly 500 passes
     * unchanged.
     */
    public static String formatForDisplay(String val) {
        if (val == null) return "[N/A]";
        // The shortened text is passed between two quote-string arguments.
        return androidx.emoji2.text.Oo00000o_2.Ooo0O0oO("\"",
                val.length() > 500 ? val.substring(0, 500) + "]...[" + val.substring(val.length() - 500) : val,
                "\"");
    }

}
