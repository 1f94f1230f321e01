package app.func;

/** Stand-in: the callback type of androidx's OnBackPressedCallback, under the name that ListenerHolder keeps. */
public interface BaseFunction {
    Object invoke();
}
