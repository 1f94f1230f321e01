/*
 * Room entity keyed by package name, keeping the tabs as a raw byte-array blob and lastOpened as
 * an int.
 */
package com.tellalia.httpinterceptor.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The DEX editor state of one package: its saved hook-tree tabs and when it was last opened. */
@Entity(tableName = "dex_cache")
public class DexProject {
    @PrimaryKey
    @NonNull
    public String packageName = "";
    public byte[] tabs;
    public int lastOpened;
}
