package com.bumptech.glide;

import android.content.res.Resources;

/** Stand-in for the merged library class whose static field keeps the app's Resources. */
public abstract class oOOo0oO0_2 {
    public static Resources Ooo0O0oO;
}
