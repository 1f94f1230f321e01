package app.ui.adapter;

import com.tellalia.httpinterceptor.R;

/**
 * The three parts of a request, with ordinals in declared order.
 */
public enum RequestPart {
    Url(R.drawable.part_url), Headers(R.drawable.part_headers), Body(R.drawable.part_body);

    /** The icon that a regex rule row shows for its target part. */
    public final int iconRes;

    RequestPart(int iconRes) {
        this.iconRes = iconRes;
    }
}
