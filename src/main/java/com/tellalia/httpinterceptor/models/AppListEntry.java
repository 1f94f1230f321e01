/*
 * Room entity whose id defaults to 1, so every instance addresses the same single row unless id is
 * changed.
 */
package com.tellalia.httpinterceptor.models;

import android.graphics.Bitmap;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.ui.InterceptorCategory;

/**
 * The app's own state, one row: the selected package, the drawer category last chosen (type) and
 * whether the scan prompt of the app list is hidden. The same class is a row of the app list: an
 * installed package with its label and icon, which are not stored.
 */
@Entity(tableName = "selected_app")
public class AppListEntry {
    @PrimaryKey
    public int id = 1;
    public String packageName;
    public InterceptorCategory type;
    public boolean promptHidden;
    /**
     * Room skips label and icon, so both are null on any entity read back from the table.
     */
    @Ignore
    public String label;
    @Ignore
    public Bitmap icon;

    public Bitmap getIcon() {
        return icon;
    }
}
