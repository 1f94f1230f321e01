/*
 * Produces files for one dex class and hands them to other apps. loadSource renders the class as
 * smali text with baksmali, and resolveFile writes it alone into a new temporary dex file through
 * dexlib2's DexPool. shareFile offers any File through a content uri from the app's FileProvider
 * in a share chooser. The methods share no state, so a Path from resolveFile can be passed on to
 * shareFile as a File.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.android.tools.smali.baksmali.Adaptors.ClassDefinition;
import com.android.tools.smali.baksmali.BaksmaliOptions;
import com.android.tools.smali.baksmali.formatter.BaksmaliWriter;
import com.android.tools.smali.dexlib2.Opcodes;
import com.android.tools.smali.dexlib2.iface.ClassDef;
import com.android.tools.smali.dexlib2.writer.io.FileDataStore;
import com.android.tools.smali.dexlib2.writer.pool.DexPool;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

/** Files of the smali screen: a class's smali text, a dex file holding one class, and sharing a file. */
public final class ShareUtils {
    private ShareUtils() {
    }

    /** The class as smali text (baksmali). */
    public static String loadSource(ClassDef classDef) throws IOException {
        StringWriter text = new StringWriter();
        // try-with-resources closes the writer before toString reads the collected text.
        try (BaksmaliWriter writer = new BaksmaliWriter(text)) {
            new ClassDefinition(new BaksmaliOptions(), classDef).writeTo(writer);
        }
        return text.toString();
    }

    /** A new dex file, named after the dex it came from, that holds the one class. */
    public static Path resolveFile(ClassDef classDef, String dexPath) throws IOException {
        // createTempFile puts its own random part between the dex file's name and the .dex suffix,
        // so repeated exports do not overwrite each other. The file is not deleted here.
        Path file = Files.createTempFile(new File(dexPath).getName(), ".dex");
        // The pool interns the class and everything it refers to, and writeTo then lays them out
        // as a complete dex file holding that one class.
        DexPool pool = new DexPool(Opcodes.getDefault());
        pool.internClass(classDef);
        pool.writeTo(new FileDataStore(file.toFile()));
        return file;
    }

    /** Offers the file to other apps under the given name, through the app's file provider. */
    public static void shareFile(Activity activity, String name, File file, String mimeType) {
        // The authority is the package name plus .files. getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file's
        // location.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TITLE, name);
        // Without this flag the receiving app gets the uri but cannot open the stream behind it.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, name));
    }
}
