package app.ui.adapter;

import state.ElectronMarker;

import app.data.RuleCollection;

import app.interceptor.ui.HttpFragment;
import app.ui.HttpListAdapter;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;

import androidx.fragment.app.FragmentActivity;

/**
 * One click listener whose behaviour is picked by mode. Mode 0 needs a ResponseViewHolder as
 * target and its row View as extra; the other modes wait in ClickListenerRest. A wrong pairing
 * throws ClassCastException on the first click.
 */
public final class ClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public ClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ResponseViewHolder holder = (ResponseViewHolder)this.target;
                View itemView = (View)this.extra;
                HttpListAdapter adapter = holder.adapter;
                // getAdapterPosition returns -1 while the holder is detached or its item is being
                // removed, so both branches check for that before indexing.
                int position = holder.getAdapterPosition();

                // 位置有效且索引在范围内时打开所选请求的详情页
                if (position != -1
                        && ((RuleCollection)adapter.items).size() >= position + 1) {
                    // Fragment arguments are passed as null, so the chosen response travels only
                    // through this static field and must be set before the transaction is
                    // committed.
                    ElectronMarker.selectedResponse =
                            (OkHttpResponse)((RuleCollection)adapter.items).entries.get(position);
                    // Assumes the row's context is the FragmentActivity itself. A wrapped context
                    // would fail this cast.
                    FragmentActivity activity = (FragmentActivity)itemView.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setReorderingAllowed(true);
                    transaction.add(R.id.http_container, HttpFragment.class,
                            null, null);
                    // Putting the transaction on the back stack lets Back return to the list.
                    transaction.addToBackStack("form");
                    // commit() throws if the activity state has already been saved.
                    transaction.commit();
                }
            }
            break;
        }
    }
}
