package com.bumptech.glide;

/**
 * Ordinals run 0 to 3 in declaration order, so reordering changes ordinal() and compareTo().
 */
public enum Ooo00ooo {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW;

    private Ooo00ooo() {}
}
