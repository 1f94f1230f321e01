package app.decode;

public enum DecompileMode {
    AUTO, RESTRUCTURE, SIMPLE, FALLBACK
}
