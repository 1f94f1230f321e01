package persistence;

/** Stand-in for the Room helper class whose static flag App uses to load the editor themes once. */
public final class DatabaseCompat {
    public static boolean initialized;

    private DatabaseCompat() {
    }
}
