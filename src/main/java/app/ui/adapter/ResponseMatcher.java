/*
 * Decides whether one OkHttpResponse passes a single FilterConfig criterion chosen by mode, and
 * FilterConfig builds one per filter step. The search mode also scans the response body bytes with
 * a table-driven search in bm and bmFor.
 */
package app.ui.adapter;

import com.tellalia.httpinterceptor.models.OkHttpResponse;

import java.util.Objects;
import java.util.function.Predicate;

import app.model.HttpMethod;

public final class ResponseMatcher implements Predicate<OkHttpResponse> {
  // 0: content type, 1: package name, 2: method, otherwise search text
  public final int mode;
  public final FilterConfig filter;

  public ResponseMatcher(FilterConfig c, int mode) {
    this.mode = mode;
    filter = c;
  }

  @Override
  public boolean test(OkHttpResponse r) {
    return switch (mode) {
      case 0 -> {
        var type = r.getContentTypeEnum();
        // A response with no content type is kept by the content type filter.
        if (type == null) yield true;
        yield filter.contentTypes.contains(type);
      }
      case 1 -> Objects.equals(r.getPackageName(), filter.packageName);
      case 2 -> {
        var m = r.getMethod();
        // A response without a method never passes, even when ALL is selected.
        if (m == null) yield false;
        if (filter.methods.contains(HttpMethod.ALL)) yield true;
        if (filter.methods.contains(m)) yield true;
        yield false;
      }
      default -> {
        String s = filter.searchText;
        boolean empty = false;
        if (s == null) empty = true;
        else {
          // Whitespace is skipped by code point, so blank text such as a tab and a space matches
          // every response.
          int l = s.length(), i = 0, c;
          while (i < l) {
            c = s.codePointAt(i);
            if (!Character.isWhitespace(c)) break;
            i += Character.charCount(c);
          }
          empty = i == l;
        }
        // Body bytes are searched with the text encoded in the platform default charset.
        yield empty
            || s != null
                && ((r.getUri() != null && r.getUri().contains(s))
                    || (r.getReqHeaders() != null && r.getReqHeaders().contains(s))
                    || (r.getResHeaders() != null && r.getResHeaders().contains(s))
                    || ((r.getResponseBody() != null && bm(r.getResponseBody(), s.getBytes()))));
      }
    };
  }

  // Boyer-Moore-Horspool search for p in t
  static boolean bm(byte[] t, byte[] p) {
    if (p == null || t == null || t.length < p.length) return false;
    return bmFor(t, t.length, p, p.length) > -1;
  }

  static int bmFor(byte[] t, int tLen, byte[] p, int pLen) {
    // badchar holds each byte's shift: for p = abc it is 2 for a, 1 for b and 3 for every other
    // byte, c included, since the last pattern byte is left out; & 0xFF turns signed bytes into
    // indexes 0 to 255.
    int[] badchar = new int[256];
    java.util.Arrays.fill(badchar, pLen);
    for (int i = 0; i < pLen - 1; i++) {
      badchar[p[i] & 0xFF] = pLen - i - 1;
    }
    int shift = 0;
    for (int i = 0; i <= tLen - pLen; i += shift) {
      int j = pLen - 1;

      while (j >= 0 && p[j] == t[i + j]) j--;

      if (j < 0) {
        return i;
      } else {

        // Shifts by the table entry for the text byte under the pattern's last position, which is
        // at least 1, so the scan always advances.
        shift = badchar[t[i + pLen - 1] & 0xFF];
      }
    }
    return -1;
  }
}
