package com.tellalia.httpinterceptor.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The app's own state, one row: the selected package, the drawer category last chosen (type) and
 * whether the scan prompt of the app list is hidden.
 */
@Entity(tableName = "selected_app")
public class AppListEntry {
    @PrimaryKey
    public int id = 1;
    public String packageName;
    public int type;
    public boolean promptHidden;
}
