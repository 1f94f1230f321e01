package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * Набор разнородных утилит и абстрактных операций.
 */
public abstract class AppUtils {

    public AppUtils() {}

    /**
     * If one list is empty, the other is returned as is, without copying, so its duplicates stay.
     * Example: [a, b, a] with [] gives [a, b, a]. Otherwise duplicates are dropped, keeping
     * first-seen order: [a, b] with [b, c] gives [a, b, c].
     */
    public static List unionLists(List first, List second) {
        final int lenA = first.size();
        final int lenB = second.size();

        if (lenA == 0 && lenB == 0) return Collections.emptyList();
        if (lenA == 0) return second;
        if (lenB == 0) return first;

        final Set resultSet = new LinkedHashSet<>(lenA + lenB);
        resultSet.addAll(first);
        resultSet.addAll(second);
        return new ArrayList<>(resultSet);
    }

    /**
     * Читает байты из потока до конца
     *
     * @return массив байтов, прочитанных из потока
     * @throws IOException если произошла ошибка ввода-вывода
     */
    public static byte[] readAllBytes(InputStream input) throws IOException {
        // Reads in 4096-byte chunks until read returns -1. A read that returns 0 just repeats the
        // loop. The stream is left open.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] temp = new byte[4096];
        int bytesRead;
        while ((bytesRead = input.read(temp, 0, temp.length)) >= 0) {
            output.write(temp, 0, bytesRead);
        }
        return output.toByteArray();
    }

    /**
     * Читает указанное количество байтов из потока
     *
     * @param input поток для чтения
     * @param buf   буфер для записи данных
     * @param len   количество байтов для чтения
     * @return количество фактически прочитанных байтов
     * @throws IOException если произошла ошибка ввода-вывода
     */
    public static int readFully(InputStream input, byte[] buf, final int len) throws IOException {
        // Loops because a single read may return fewer bytes than asked. The result is below len
        // only when the stream ends early, so callers must check it. buf needs room for len bytes,
        // and len 0 returns 0 without reading.
        int off = 0;

        while (off < len) {
            final int read = input.read(buf, off, len - off);

            if (read < 0) {
                break;
            }

            off += read;
        }

        return off;
    }

    /**
     * Ищет среди потомков View элемент с указанным ID.
     *
     * @param view       корневой элемент поиска (View или ViewGroup)
     * @param descendant ID искомого View
     * @return искомое View или null, если не найдено
     */
    public static View findDescendantViewById(View view, int descendant) {
        // Если это ViewGroup - ищем в дочерних элементах
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();

            // Проверяем поддерево каждого дочернего элемента
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                View result = child.findViewById(descendant);
                // Если нашли View - возвращаем его
                if (result != null) return result;
            }
        }

        // Не нашли View и/или это не ViewGroup
        return null;
    }

    /**
     * A null list gives "null" and an empty list gives "". Null elements print as "null". Example:
     * [1, 2, 3] gives "1, 2, 3".
     */
    public static String joinToString(List list) {
        if (list == null) {
            return "null";
        }
        if (list.isEmpty()) {
            return "";
        }
        if (list.size() == 1) {
            return Objects.toString(list.get(0));
        }
        StringBuilder sb = new StringBuilder();
        Iterator iterator = list.iterator();
        sb.append(iterator.next());
        while (iterator.hasNext()) {
            sb.append(", ");
            sb.append(iterator.next());
        }
        return sb.toString();
    }

    /**
     * Null arguments are ignored silently. Any failure is printed and shown as a toast, never
     * rethrown. Toasts need a thread with a Looper.
     */
    public static void copyToClipboard(Context context, String s) {
        if (context == null || s == null) return;
        try {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied_text", s);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,
                    "Скопировано", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(context, "Ошибка копирования", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads bytes at..at+3, least significant first. Masking with 0xFF stops sign extension of
     * each byte. Example: 01 02 03 04 gives 0x04030201. A top byte of 0x80 or more gives a
     * negative int.
     */
    public static int readIntLittleEndian(int at, byte[] source) {
        return (source[at++] & 0xFF) /* 00000000 00000000 00000000 AAAAAAAA */
                | (source[at++] & 0xFF) << 8 /* 00000000 00000000 BBBBBBBB 00000000 */
                | (source[at++] & 0xFF) << 16 /* 00000000 CCCCCCCC 00000000 00000000 */
                | (source[at] & 0xFF) << 24; /* DDDDDDDD 00000000 00000000 00000000 */
    }

    public AppUtils(int variant) {}
}
