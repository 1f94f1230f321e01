/*
 * Holds one collapsible section of the response detail list: a header that toggles expansion, a
 * copy button, and an expand container whose visibility animateExpand keeps in step with the
 * chevron's rotation. Both buttons use SectionClickListener, with 0 for the header and 1 for copy.
 * expandedState starts at 0. The non-final views (icon, summary, title, count, body, footer) are
 * not set here and are left for other code to fill.
 */
package app.ui.adapter;

import app.task.ActionRunnable;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.custom.FastJsonTextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView summaryView;
    public TextView titleView;
    public TextView countView;
    public FastJsonTextView bodyView;
    public FastJsonTextView footerView;
    public final ResponseSectionAdapter adapter;
    public final TextView headerTitle;
    public final ImageView chevron;
    public final View expandContainer;
    public final ImageView sectionImage;
    public final FrameLayout contentHost;
    public int expandedState;

    public SectionViewHolder(ResponseSectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.expandedState = 0;
        View header = itemView.findViewById(R.id.header);
        this.headerTitle = (TextView) itemView.findViewById(R.id.title);
        this.chevron = (ImageView) itemView.findViewById(R.id.chevron);
        this.expandContainer = itemView.findViewById(R.id.expandContainer);
        this.sectionImage = (ImageView) itemView.findViewById(R.id.section_img);
        this.contentHost = (FrameLayout) itemView.findViewById(R.id.contentHost);
        View copyButton = itemView.findViewById(R.id.copy_btn);
        header.setOnClickListener(new SectionClickListener(this, 0));
        copyButton.setOnClickListener(new SectionClickListener(this, 1));
    }

    public final void animateExpand(boolean expanded, boolean animate) {
        float rotation;
        View chevron = this.chevron;
        View expandContainer = this.expandContainer;
        if (!animate) {
            // 0 and 8 are View.VISIBLE and View.GONE; without animation, the container and the
            // chevron (0 or 180 degrees) jump straight to their final state.
            expandContainer.setVisibility(expanded ? 0 : 8);
            if (expanded) {
                rotation = 180.0f;
            } else {
                rotation = 0.0f;
            }
            chevron.setRotation(rotation);
            return;
        }
        if (expanded) {
            rotation = 180.0f;
        } else {
            rotation = 0.0f;
        }
        chevron.animate().rotation(rotation).setDuration(180).withLayer().start();
        // Cancel any running fade first, so a collapse fade interrupted by an expand neither
        // finishes nor runs its end action.
        expandContainer.animate().cancel();
        if (expanded) {
            // Only a hidden container is reset to alpha 0 first; one still visible mid-fade
            // continues from its current alpha to 1.
            if (expandContainer.getVisibility() != 0) {
                expandContainer.setAlpha(0.0f);
                expandContainer.setVisibility(View.VISIBLE);
            }
            expandContainer.animate().alpha(1.0f).setDuration(180).withLayer().start();
        } else {
            expandContainer.animate().alpha(0.0f).setDuration(150).withEndAction(new ActionRunnable(19, this)).withLayer().start();
        }
    }
}
