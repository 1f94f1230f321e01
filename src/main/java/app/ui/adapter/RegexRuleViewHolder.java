/*
 * Caches the name, icon and enabled switch views of one regex rule row and keeps the adapter that
 * created it, which binds those views. A click on the whole row and a change of the switch each go
 * to a listener built with this holder.
 */
package app.ui.adapter;

import app.ui.ClickDispatcher;

import app.chip.CheckedListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.tellalia.httpinterceptor.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class RegexRuleViewHolder extends ViewHolder {
  public final FilterAdapter adapter;
  public final TextView nameView;
  public final ImageView iconView;
  public final MaterialSwitch enabledSwitch;

  public RegexRuleViewHolder(FilterAdapter c, View v) {
    super(v);
    adapter = c;
    nameView = v.findViewById(R.id.regex_rule_name);
    iconView = v.findViewById(R.id.regex_rule_icon);
    enabledSwitch = v.findViewById(R.id.regex_rule_enabled_switch);
    v.setOnClickListener(new ClickDispatcher(5, this));
    enabledSwitch.setOnCheckedChangeListener(new CheckedListener(1, this));
  }
}
