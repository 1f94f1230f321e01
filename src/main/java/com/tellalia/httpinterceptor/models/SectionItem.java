/*
 * Pairs one collapsible section of the request screen with the response it shows; the id is the
 * type itself, so two sections of the same type would share an id.
 */
package com.tellalia.httpinterceptor.models;

/**
 * One section of the request screen: type 1 overview, 2 request headers, 3 request body,
 * 4 response headers, 5 stacktrace, 6 response body; open or closed.
 */
public class SectionItem {
    public final long id;
    public final int type;
    public final int iconRes;
    public final OkHttpResponse response;
    public boolean expanded = true;

    public SectionItem(int type, int iconRes, OkHttpResponse response) {
        this.id = type;
        this.type = type;
        this.iconRes = iconRes;
        this.response = response;
    }
}
