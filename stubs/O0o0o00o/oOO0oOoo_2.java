package O0o0o00o;

/** Stand-in: sora-editor's editor event (not to be had here), the base of the events a CodeEditor sends. */
public class oOO0oOoo_2 {
}
