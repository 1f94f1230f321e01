package widgets;

/** Stand-in (Material Components): a view that fades on click. */
public class FadeView {
    public void fade() {
    }
}
