/*
 * Room entity for the android_projects table, keyed by a uuid string whose empty default keeps the
 * non-null primary key set before a real one is assigned.
 */
package com.tellalia.httpinterceptor.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A project made from one version of an installed app: its unpacked APK and where it lives. */
@Entity(tableName = "android_projects")
public class AndroidProject {
    @PrimaryKey
    @NonNull
    public String uuid = "";
    public String packageName;
    public int appVersion;
    public long lastSelectedTime;
    public String appVersionCode;
    public String projectPath;
    public String apkPath;
    public String apkUnpackedPath;
    public String projectName;
    public long dateCreate;
    public long dateUpdate;
}
