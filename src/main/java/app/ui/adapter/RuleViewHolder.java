/*
 * Caches one filter-rule row's views for FilterAdapter and attaches two listeners, each given this
 * holder: toggles of the enabled switch go to CheckedListener mode 2, and row clicks go to
 * ClickDispatcher mode 6.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.tellalia.httpinterceptor.R;

import app.chip.CheckedListener;
import app.ui.ClickDispatcher;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class RuleViewHolder extends ViewHolder {
    public final FilterAdapter adapter;
    public final TextView urlView;
    public final TextView ruleNameView;
    public final TextView codeView;
    public final MaterialSwitch enabledSwitch;

    public RuleViewHolder(FilterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.urlView = (TextView) itemView.findViewById(R.id.url);
        this.ruleNameView = (TextView) itemView.findViewById(R.id.rule_name);
        this.codeView = (TextView) itemView.findViewById(R.id.code);
        this.enabledSwitch = (MaterialSwitch) itemView.findViewById(R.id.rule_enabled_switch);
        // The switch listener is set once here, so binding code that changes the checked state
        // will also trigger it.
        this.enabledSwitch.setOnCheckedChangeListener(new CheckedListener(2, this));
        itemView.setOnClickListener(new ClickDispatcher(6, this));
    }
}
