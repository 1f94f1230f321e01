/*
 * Mutable layout settings; enabled starts true, other fields start at zero.
 */
package app.layout;

public final class LayoutOptions{
    public boolean enabled = true;
    public float spacing;
    public int maxLines;
    public int gravity;
}
