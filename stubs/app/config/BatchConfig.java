package app.config;

/** Stand-in: the callback of sora-editor's completion publisher (not to be had here) that shows its items. */
public interface BatchConfig extends Runnable {
}
