package app.data;

import com.tellalia.httpinterceptor.models.OkHttpResponse;

import java.util.AbstractList;
import java.util.ArrayList;

/** The captured requests that a list shows, in order. */
public final class RuleCollection extends AbstractList<OkHttpResponse> {
    public final ArrayList<OkHttpResponse> entries = new ArrayList<>();

    @Override
    public OkHttpResponse get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public void add(int index, OkHttpResponse response) {
        entries.add(index, response);
    }
}
