/*
 * Groups static helpers and instance members that work in separate chains. The font helpers work
 * as a chain: createTempFontFile picks a fresh cache file, copyRawResourceToFile opens a raw
 * resource and hands it to copyStreamToFile, and mapFontFile maps a font from a content URI
 * read-only. The encoded-value readers recurse into each other: readEncodedValue reads one tagged
 * value, using readEncodedBits for its payload and readEncodedArray or the annotation reader for
 * nested values, while resolving indexes through the dex scope. The view helpers share cached
 * state that records whether the transition-alpha call and the mViewFlags field can be used.
 */
package app.support2;

import app.grammar.Scope;

import app.hashtable.CommonUtils;

import app.refs.MatchContext;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.emoji2.text.Oo00000o_2;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;

import app.config.DaoAction;
import app.config.TypedHolder;

import app.dex.DexLoadTask;

import app.dexmodel.ClassData;
import app.dexmodel.FieldRef;
import app.dexmodel.MethodRef;

import app.support.AppDatabase;
import app.support.DaoQuery;

import app.values.EncodedValue;

import app.handles.MethodHandleType;

import app.text.StringFormatter;

import app.errors.DecodeException;

import app.annotations.AnnotationReader;

import app.encoding.DbWriter;

import app.viewcompat.TransitionAlphaHelper;

import app.display.DisplayCallbacks;

import app.typing.TypeBindings;
import app.typing.TypeConfig;
import app.typing.TypeContext;
import app.typing.TypeHandle;
import app.typing.TypeResolver;

import app.lookup.TypeLookup;

/**
 * Members of CompatUtils that no job of the app reaches: its AndroidX typeface and view, dexlib2
 * encoded-value and jadx typing members, copies of those libraries. Moved out of it unchanged;
 * this file is left out of the build (see the README).
 */
final class CompatUtilsRest {
    /**
     * Disk writes are allowed for this thread only while copying. The old policy is restored in
     * finally, even when an IOException occurs.
     */
    public static boolean copyStreamToFile(InputStream in, File dest) {
        // allowThreadDiskWrites returns the policy in force before the change, and it is kept so
        // finally can put it back.
        StrictMode.ThreadPolicy allowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Append is false, so an existing dest is truncated first.
            fileOutputStream = new FileOutputStream(dest, false);
            // Data is copied in chunks of up to 1024 bytes; each write uses readLen, so a short
            // final read writes only the bytes actually read.
            byte[] buffer = new byte[1024];
            while (true) {
                int readLen = in.read(buffer);
                if (readLen == -1) {
                    // True only after reading to end of stream. The caller still owns in and must
                    // close it.
                    return true;
                }
                fileOutputStream.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            // The output stream is closed before the thread policy is restored, so the close also
            // runs with disk writes allowed.
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(allowThreadDiskWrites);
        }
    }

    /**
     * Names look like ".font1234-1240-0" for pid 1234 and tid 1240. createNewFile fails if the
     * file already exists, so two callers never get the same file.
     */
    public static File createTempFontFile(Context context) {
        // getCacheDir can return null, in which case no name is tried at all.
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        StringBuilder prefixBuilder = new StringBuilder(".font");
        prefixBuilder.append(android.os.Process.myPid());
        prefixBuilder.append("-");
        prefixBuilder.append(android.os.Process.myTid());
        prefixBuilder.append("-");
        String prefix = prefixBuilder.toString();
        // Gives up after 100 names, or when there is no cache dir, and returns null.
        for (int count = 0; count < 100; count++) {
            // Only the counter suffix changes between tries, so the hundred candidates run from
            // the prefix plus 0 to the prefix plus 99.
            File file = new File(cacheDir, prefix + count);
            // An IOException from createNewFile is swallowed, and the loop moves on to the next
            // number instead of failing.
            try {
                boolean created = file.createNewFile();
                if (created) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static boolean copyRawResourceToFile(File dest, Resources res, int resourceId) {
        InputStream in = null;
        try {
            in = res.openRawResource(resourceId);
            // copyStreamToFile reports a copy failure as false; an exception from openRawResource
            // itself is not caught here and still reaches the caller after finally runs.
            return copyStreamToFile(in, dest);
        } finally {
            // The resource stream is closed here because copyStreamToFile leaves its input open.
            closeQuietly(in);
        }
    }

    // Reads one encoded_value: the low 5 bits hold the value type, the high 3 bits its argument.
    public static EncodedValue readEncodedValue(Scope scope, Scope dex) {
        // Example: first byte 0x44 gives type 4 (int), argument 2, and 3 payload bytes.
        int firstByte = scope.readUnsignedByte();
        int valueType = firstByte & 31;
        int valueArgument = (firstByte & 224) >> 5;
        // byteCount ranges from 1 to 8 because the argument has only three bits.
        int byteCount = valueArgument + 1;
        // The first argument of each EncodedValue is its own tag and does not equal the dex value
        // type; for example, an int read as type 4 is stored with tag 6.
        switch (valueType) {
            case 0:
                // A byte value always has exactly one payload byte, read signed.
                return new EncodedValue(3, Byte.valueOf(((ByteBuffer) scope.buffer).get()));
            case 2:
                // Short, int and long payloads are read sign-extended, while char and the
                // index-based types below are read zero-extended.
                return new EncodedValue(4, Short.valueOf((short) readEncodedBits(byteCount, 0, scope, true)));
            case 3:
                return new EncodedValue(5, Character.valueOf((char) readEncodedBits(byteCount, 0, scope, false)));
            case 4:
                return new EncodedValue(6, Integer.valueOf((int) readEncodedBits(byteCount, 0, scope, true)));
            case 6:
                return new EncodedValue(7, Long.valueOf(readEncodedBits(byteCount, 0, scope, true)));
            case 16:
                // A float keeps only its high-order bytes. For example, 2 bytes 0x80 0x3F become
                // 0x3F80, padded to 0x3F800000, which is 1.0f.
                return new EncodedValue(8, Float.valueOf(Float.intBitsToFloat((int) readEncodedBits(byteCount, 4, scope, false))));
            case 17:
                // A double is handled like a float but padded to 8 bytes, so a single payload byte
                // 0xF0 becomes 0xF000000000000000.
                return new EncodedValue(9, Double.valueOf(Double.longBitsToDouble(readEncodedBits(byteCount, 8, scope, false))));
            case 21:
                return new EncodedValue(15, dex.getProto((int) readEncodedBits(byteCount, 0, scope, false)));
            case 22: {
                // Method handle items are 8 bytes each in the method handle section.
                dex.setOffset((int) readEncodedBits(byteCount, 0, scope, false) * 8
                        + ((DexLoadTask) dex.source).header.methodHandlesOff);
                // The handle type is the first ushort of the item and is read from dex rather than
                // from scope.
                int handleTypeValue = dex.readUnsignedShort();
                MethodHandleType handleType;
                switch (handleTypeValue) {
                    case 0:
                        handleType = MethodHandleType.STATIC_PUT;
                        break;
                    case 1:
                        handleType = MethodHandleType.STATIC_GET;
                        break;
                    case 2:
                        handleType = MethodHandleType.INSTANCE_PUT;
                        break;
                    case 3:
                        handleType = MethodHandleType.INSTANCE_GET;
                        break;
                    case 4:
                        handleType = MethodHandleType.INVOKE_STATIC;
                        break;
                    case 5:
                        handleType = MethodHandleType.INVOKE_INSTANCE;
                        break;
                    case 6:
                        handleType = MethodHandleType.INVOKE_CONSTRUCTOR;
                        break;
                    case 7:
                        handleType = MethodHandleType.INVOKE_DIRECT;
                        break;
                    case 8:
                        handleType = MethodHandleType.INVOKE_INTERFACE;
                        break;
                    default:
                        // A handle type above 8 stops decoding with this exception, and the
                        // message holds the type in hex.
                        throw new IllegalArgumentException(StringFormatter.concat("Unknown method handle type: 0x",
                                Integer.toHexString(handleTypeValue)));
                }
                // Skips the unused ushort that sits between the handle type and the field or
                // method index.
                dex.skip(2);
                int fieldOrMethodIdx = dex.readUnsignedShort();
                MatchContext ref;
                // Field-access handle types are built as a FieldRef with tag 0 in the context; the
                // invoke types become a MethodRef with tag 1.
                if (handleType.isFieldAccess()) {
                    FieldRef fieldRef = new FieldRef(null);
                    fieldRef.fieldType = dex.getType(dex.readFieldInfo(fieldRef, fieldOrMethodIdx));
                    // The field type is resolved from the type index that readFieldInfo returns
                    // after filling in fieldRef.
                    ref = new MatchContext(handleType, fieldRef, 0);
                } else {
                    MethodRef methodRef = new MethodRef();
                    // Puts the low 16 bits of dexId above the low 16 bits of the index. For
                    // example, dexId 3 and index 0x0102 give 0x00030102.
                    methodRef.uniqueId = (((DexLoadTask) dex.source).dexId & 0xffff) << 16 | fieldOrMethodIdx & 0xffff;
                    methodRef.index = fieldOrMethodIdx;
                    methodRef.reader = dex;
                    ref = new MatchContext(handleType, methodRef, 1);
                }
                return new EncodedValue(16, ref);
            }
            case 23:
                // The payload is an unsigned index that is resolved through dex.getString right
                // away.
                return new EncodedValue(10, dex.getString((int) readEncodedBits(byteCount, 0, scope, false)));
            case 24:
                return new EncodedValue(11, dex.getType((int) readEncodedBits(byteCount, 0, scope, false)));
            case 25:
            // Types 25 and 27 are both read as a field reference.
            case 27: {
                int fieldIndex = (int) readEncodedBits(byteCount, 0, scope, false);
                FieldRef fieldRef = new FieldRef(null);
                fieldRef.fieldType = dex.getType(dex.readFieldInfo(fieldRef, fieldIndex));
                return new EncodedValue(13, fieldRef);
            }
            case 26: {
                int methodIndex = (int) readEncodedBits(byteCount, 0, scope, false);
                MethodRef methodRef = new MethodRef();
                // uniqueId is built the same way as for a method handle; index keeps the full
                // value even where uniqueId keeps only its low 16 bits.
                methodRef.uniqueId = (((DexLoadTask) dex.source).dexId & 0xffff) << 16 | methodIndex & 0xffff;
                methodRef.index = methodIndex;
                methodRef.reader = dex;
                return new EncodedValue(14, methodRef);
            }
            case 28:
                // Nested arrays recurse through readEncodedArray.
                return new EncodedValue(17, readEncodedArray(scope, dex));
            case 29:
                return new EncodedValue(18, AnnotationReader.read(scope, dex, false));
            case 30:
                // A null value has no payload, so nothing more is read for it.
                return EncodedValue.NULL_VALUE;
            case 31:
                // A boolean has no payload bytes; its value is carried in the argument bits.
                return new EncodedValue(2, Boolean.valueOf(valueArgument == 1));
            default:
                // The only type values that reach here are 1, 5, 7 to 15 and 18 to 20, since every
                // other value is handled above.
                throw new DecodeException(StringFormatter.concat("Unknown encoded value type: 0x",
                        Integer.toHexString(valueType)), 10);
        }
    }

    /**
     * Any classType other than 64, 128 or 192 gets the UNIVERSAL label.
     */
    public static String formatVisibility(int classType, int visibility) {
        String className;
        switch (classType) {
            case 64:
                className = "[APPLICATION ";
                break;
            case 128:
                className = "[CONTEXT ";
                break;
            case 192:
                className = "[PRIVATE ";
                break;
            default:
                className = "[UNIVERSAL ";
                break;
        }
        // Example: classType 128 selects "[CONTEXT " as the prefix that is passed on with
        // visibility.
        return Oo00000o_2.Ooo00ooo(visibility, className, "]");
    }

    /**
     * Null gives 0 and an empty array gives 1. Bytes are mixed in from last to first and are
     * signed. Example: {1} gives (2 * 257) ^ 1 = 515.
     */
    public static int hashBytes(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        // Starting from length plus 1 makes zero-filled arrays of different lengths hash
        // differently: {0} gives 514 and {0,0} gives 198147.
        int result = bytes.length + 1;
        for (int i = bytes.length - 1; i >= 0; i--) {
            // The multiplication overflows silently as int arithmetic. A negative byte such as -1
            // is sign-extended before the XOR and flips all 32 bits.
            result = (result * 257) ^ bytes[i];
        }
        return result;
    }

    // Reads a little-endian value; right-pads to extendToSize bytes, or sign-extends when asked.
    public static long readEncodedBits(int byteCount, int extendToSize, Scope input, boolean signExtend) {
        // When extendToSize is non-zero it takes priority and signExtend is ignored. If byteCount
        // is already at least extendToSize, no shift happens.
        long value = 0;
        long lastByte = 0;
        for (int j = 0; j < byteCount; j++) {
            lastByte = input.readUnsignedByte();
            // Each byte goes eight bits higher than the one before, so bytes 0x34 then 0x12 give
            // 0x1234.
            value |= lastByte << (j * 8);
        }
        if (extendToSize != 0) {
            int extendBytes = extendToSize - byteCount;
            for (int j2 = 0; j2 < extendBytes; j2++) {
                // Each shift moves the value up one byte and leaves a zero byte below it.
                value <<= 8;
            }
        } else if (signExtend) {
            long mask = 128;
            // Sign-extends from the top bit of the last byte read. Example: a single byte 0xFF
            // becomes -1.
            if ((lastByte & mask) != 0) {
                // Only the bytes above byteCount are filled with 0xFF, so bytes 0x00 0x80 give
                // 0xFFFFFFFFFFFF8000, which a cast to short makes -32768.
                for (int j3 = byteCount; j3 < 8; j3++) {
                    value |= 255L << (j3 * 8);
                }
            }
        }
        return value;
    }

    public static MappedByteBuffer mapFontFile(Context context, Uri fontFileUri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Returns null if the resolver gives no descriptor or any IOException occurs.
        try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(fontFileUri, "r", null)) {
            // try-with-resources skips closing a null resource, so this early return needs no
            // further handling.
            if (fileDescriptor == null) {
                return null;
            }
            try (FileInputStream fd = new FileInputStream(fileDescriptor.getFileDescriptor())) {
                FileChannel channel = fd.getChannel();
                // The whole file is mapped, from offset 0 to its current size.
                long size = channel.size();
                // The mapping stays valid after the stream and descriptor are closed by
                // try-with-resources.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static ArrayList<EncodedValue> readEncodedArray(Scope input, Scope dex) {
        // The element count is a uleb128. Each element is a full encoded value, so nested arrays
        // and annotations are read in place.
        int size = DbWriter.readUleb128(input);
        ArrayList<EncodedValue> value = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Elements are read in order from input, each advancing it past its own payload, so
            // the array ends exactly where its last element ends.
            value.add(readEncodedValue(input, dex));
        }
        return value;
    }

    public int getViewOffset(View v) {
        // Always 0, whatever view is passed.
        return 0;
    }

    public void onLayoutChanged(int layoutDirection, int absGravity) {
    }

    public void onPaddingChanged(View child, int targetEdge) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void onReset() {
    }

    public int getVersion() {
        return 0;
    }

    /**
     * Once the transition-alpha call throws NoSuchMethodError, the static flag switches every
     * instance to View.setAlpha for good.
     */
    public void setViewAlpha(View view, float alpha) {
        if (useViewAlphaApi) {
            try {
                TransitionAlphaHelper.setTransitionAlpha(view, alpha);
                return;
            } catch (NoSuchMethodError e) {
                useViewAlphaApi = false;
                // The alpha is still applied on the failing call, so the caller sees the new value
                // either way.
                view.setAlpha(alpha);
                return;
            }
        }
        view.setAlpha(alpha);
    }

    public float getViewAlpha(View view) {
        // getViewAlpha shares the flag with setViewAlpha, so a failure in either one switches both
        // to the plain View alpha.
        if (useViewAlphaApi) {
            try {
                return TransitionAlphaHelper.getTransitionAlpha(view);
            } catch (NoSuchMethodError e) {
                useViewAlphaApi = false;
                return view.getAlpha();
            }
        }
        return view.getAlpha();
    }

    public void setViewFlags(View v, int flags) {
        // The reflective lookup happens once. If the field is missing, every call leaves the view
        // unchanged.
        if (!viewFlagsFieldFetched) {
            fetchViewFlagsField();
        }
        // The field is read once into a local after the lookup; a null field means mViewFlags was
        // not found, and the call does nothing.
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // An IllegalAccessException while reading or writing is swallowed, and the view
                // keeps its old flags. Example: viewFlags 0x0F with flags 4 gives (0x0F & ~12) | 4
                // = 0x07.
                int viewFlags = field.getInt(v);
                // -13 is ~12, so the bits with values 4 and 8 are cleared before flags is ORed in.
                // Any other bits in flags are only added, never cleared.
                viewFlagsField.setInt(v, (viewFlags & (-13)) | flags);
            } catch (IllegalAccessException e) {
            }
        }
    }

    private static void fetchViewFlagsField() {
        if (viewFlagsFieldFetched) {
            return;
        }
        try {
            // getDeclaredField looks only at View itself, not at its superclasses, and
            // setAccessible lets the later getInt and setInt calls reach the field.
            viewFlagsField = View.class.getDeclaredField("mViewFlags");
            viewFlagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
        }
        // Set even when the field is not found, so the failed lookup is not repeated.
        viewFlagsFieldFetched = true;
    }

    public TypedHolder createMethodHandleItem(TypeContext dex, TypeResolver reader, TypeBindings bytes) {
        // The resolver turns dex and bytes into a reference, which the holder stores with tag 17
        // twice: once as is and once through withContextualType with the context's raw class.
        TypeHandle reference = reader.resolve(dex, bytes);
        return new TypedHolder(17, reference, withContextualType(dex.rawClass, reference));
    }

    public abstract void onStateChanged(int state);

    public abstract void onViewPlaced(View view, int x, int y);

    public abstract TypeHandle handleFor(Class type);

    public abstract CompatUtils withContextualType(Class type, TypeHandle handle);

    public abstract int resolveHorizontal(View view, int value);

    public abstract int resolveVertical(View view, int value);

    public abstract TypeLookup lookupFor(TypeConfig config, TypeContext context);

    public abstract boolean canHandle(View view, int id);

    public abstract TypeHandle resolveWith(TypeResolver resolver, TypeContext context);

    public abstract void onViewMoved(View child, float xOffset, float yOffset);
}
