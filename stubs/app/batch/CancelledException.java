package app.batch;

/** Stand-in: sora-editor's signal that a completion request was cancelled (not to be had here). */
public final class CancelledException extends RuntimeException {
}
