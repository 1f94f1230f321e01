package misc;

/**
 * The content of a section type of the request screen: 0 overview, 1 request headers, 2 request
 * body, 3 response headers, 4 stacktrace, 5 response body (type 1 to 6).
 */
public final class IndentStringUtils {
    private IndentStringUtils() {
    }

    public static int categoryOf(int type) {
        return type - 1;
    }
}
