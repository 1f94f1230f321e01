/*
 * Mutable holder for one pointer's id, position, velocity and index.
 */
package app.smali.completion;

public final class Sample {
    public int pointerId;
    public float posX;
    public float posY;
    public float velocityX;
    public float velocityY;
    public int index;
}
