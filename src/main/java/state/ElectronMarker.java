package state;

import com.tellalia.httpinterceptor.models.OkHttpResponse;

/** The captured request that the request screen shows: set by the row clicked, read by the screen. */
public final class ElectronMarker {
    public static OkHttpResponse selectedResponse;

    private ElectronMarker() {
    }
}
