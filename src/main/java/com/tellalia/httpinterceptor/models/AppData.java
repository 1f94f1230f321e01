/*
 * Room row in app_data keyed by package name; ruleCount is a boxed Integer so its column can hold
 * NULL, unlike the primitive counters.
 */
package com.tellalia.httpinterceptor.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** What the app knows of one installed package: its label, support, traffic and rule counts. */
@Entity(tableName = "app_data")
public class AppData {
    @PrimaryKey
    @NonNull
    public String packageName = "";
    public String appName;
    public boolean isFullySupported;
    public int supportPercent;
    public int requestCount;
    public long requestsSize;
    public boolean sslBypassEnabled;
    public boolean interceptorEnabled;
    public Integer ruleCount;
}
