/*
 * Backs a RecyclerView in one of four modes fixed by the constructor: content type filter chips,
 * HTTP method chips, regex rule rows or rule rows. The viewType field then decides the layout
 * inflated in onCreateViewHolder, the binding in onBindViewHolder and what getItemCount counts. In
 * chip modes source is the option list and itemStore the set of selected options, and a chip is
 * filled when that set contains its option. In rule modes source is the Context and itemStore an
 * ItemList keyed by rule id, which upsert keeps current.
 */
package app.ui.adapter;

import app.interceptor.ui.RuleFragment;

import app.interceptor.ui.RulesFragment;

import app.interceptor.ui.SessionActions;

import app.tabs.RoutingConsumer;

import collections.ItemList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.StatusCodeColors;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.model.HttpMethod;
import app.model.ContentType;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FilterAdapter extends RecyclerView.Adapter<ViewHolder> {
  // 0: content type chips, 1: method chips, 2: regex rules, otherwise rules
  public final int viewType;
  /**
   * Chip modes use a HashSet of selected options and rule modes an ItemList, so every cast of this
   * field below must agree with viewType.
   */
  public final Serializable itemStore;
  /**
   * An option List in chip modes, a Context in rule modes.
   */
  public final Object source;
  public final Object callback;

  /**
   * Builds the regex rule mode; itemStore and source are assigned before the forEach, which hands
   * this adapter to a consumer while construction is still running, so callback is still null at
   * that point.
   */
  public FilterAdapter(Context c, List r, RuleFragment h) {
    viewType = 2;
    itemStore = new ItemList();
    source = c;
    r.forEach(new RoutingConsumer(24, this));
    callback = h;
  }

  /**
   * Builds the rule mode with an empty list; rows arrive later through upsert or upsertRule.
   */
  public FilterAdapter(Context c, RulesFragment h) {
    viewType = 3;
    itemStore = new ItemList();
    source = c;
    callback = h;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Branches on the field rather than the viewType parameter, because getItemViewType is not
    // overridden and every row of one adapter is the same kind.
    switch (this.viewType) {
      case 0:
        return new TextHolder(
            this,
            (TextView)
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chip, parent, false));
      case 1:
        return new ActionViewHolder(
            this,
            (TextView)
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chip, parent, false));
      case 2:
        // Rule rows inflate with the stored Context, chip rows with the parent's.
        View view =
            LayoutInflater.from((Context) source)
                .inflate(R.layout.regex_rule_item, parent, false);
        return new RegexRuleViewHolder(this, view);
      default:
        View v =
            LayoutInflater.from((Context) source).inflate(R.layout.rule_item, parent, false);
        return new RuleViewHolder(this, v);
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, int position) {
    switch (viewType) {
      case 0:
        {
          TextHolder holder = (TextHolder) viewHolder;
          ContentType type = (ContentType) ((List) source).get(position);
          TextView chip = holder.label;
          chip.setText(type.name());
          FilterAdapter owner = holder.adapter;
          int color = type.color;
          // A 999 dp corner radius is larger than any chip, so its ends round fully into a pill;
          // at density 2.0 it becomes 1998 px and the stroke below 2 px.
          int radius =
              Math.round(999 * chip.getContext().getResources().getDisplayMetrics().density);
          GradientDrawable drawable = new GradientDrawable();
          drawable.setShape(GradientDrawable.RECTANGLE);
          drawable.setCornerRadius(radius);
          drawable.setStroke(
              Math.round(chip.getContext().getResources().getDisplayMetrics().density), color);
          // selected chips are filled, the others only outlined
          if (((HashSet) owner.itemStore).contains(type)) {
            drawable.setColor(color);
            chip.setTextColor(Color.WHITE);
          } else {
            drawable.setColor(Color.TRANSPARENT);
            chip.setTextColor(color);
          }
          chip.setBackground(drawable);
          break;
        }
      case 1:
        {
          // Styles method chips like content type chips, using the HttpMethod's color and the same
          // selection set.
          ActionViewHolder holder = (ActionViewHolder) viewHolder;
          HttpMethod method = (HttpMethod) ((List) source).get(position);
          TextView chip = holder.label;
          chip.setText(method.name());
          FilterAdapter owner = holder.adapter;
          int radius =
              Math.round(999 * chip.getContext().getResources().getDisplayMetrics().density);
          int color = method.color;
          GradientDrawable drawable = new GradientDrawable();
          drawable.setShape(GradientDrawable.RECTANGLE);
          drawable.setCornerRadius(radius);
          drawable.setStroke(
              Math.round(chip.getContext().getResources().getDisplayMetrics().density), color);
          // selected chips are filled, the others only outlined
          if (((HashSet) owner.itemStore).contains(method)) {
            drawable.setColor(color);
            chip.setTextColor(Color.WHITE);
          } else {
            drawable.setColor(Color.TRANSPARENT);
            chip.setTextColor(color);
          }
          chip.setBackground(drawable);
          break;
        }
      case 2:
        {
          RegexRuleViewHolder rh = (RegexRuleViewHolder) viewHolder;
          RegexRule regexRule = (RegexRule) ((ItemList) itemStore).getAt(position);
          // A holder whose adapter position differs from the requested one is left unbound and
          // keeps its earlier content.
          if (rh.getAdapterPosition() == position) {
            rh.nameView.setText(regexRule.getName());
            rh.iconView.setImageResource(regexRule.getTarget().iconRes);
            rh.enabledSwitch.setChecked(regexRule.isEnabled());
          }
          break;
        }
      default:
        {
          RuleViewHolder h = (RuleViewHolder) viewHolder;
          Rule rule = (Rule) ((ItemList) itemStore).getAt(position);
          if (h.getAdapterPosition() == position) {
            String filterUrl = rule.getFilterUrl();
            h.urlView.setText(filterUrl);
            TextView codeView = h.codeView;
            Integer code = rule.getCode();
            // With no code the code view is emptied, so a reused row shows no other rule's code.
            if (code != null) {
              codeView.setText(String.valueOf(code));
              codeView.setTextColor(StatusCodeColors.colorOf(code.intValue()));
            } else {
              codeView.setText(null);
            }
            h.ruleNameView.setText(rule.getName());
            h.enabledSwitch.setChecked(rule.isEnabled());
          }
          break;
        }
    }
  }

  /**
   * Looks up the index before put, since after put the id would always be found. A new id notifies
   * the last position, which is right only when put appends new ids: for keys [a, b], upserting c
   * notifies an insert at 2 and upserting a a change at 0.
   */
  public void upsert(Object id, Object entry) {
    ItemList list = (ItemList) itemStore;
    int index = list.keys.indexOf(id);
    list.put(id, entry);
    if (index == -1) {
      notifyItemInserted(getItemCount() - 1);
    } else {
      notifyItemChanged(index);
    }
  }

  /** Inserts or replaces a rule by its id; it keeps the ord that it was stored with. */
  public void upsertRule(Rule entry) {
    upsert(entry.getId(), entry);
  }

  @Override
  public int getItemCount() {
    // Chip modes count the six options, rule modes the stored items.
    return switch (viewType) {
      case 0, 1 -> ((List<?>) source).size();
      default -> ((ItemList) itemStore).items.size();
    };
  }

  /**
   * Content type chip mode: six options in fixed order with only ALL selected at first; the
   * selection is a mutable HashSet while the option list is fixed-size.
   */
  public FilterAdapter(SessionActions r) {
    viewType = 0;
    source =
        Arrays.asList(
            ContentType.ALL,
            ContentType.JSON,
            ContentType.TEXT,
            ContentType.BINARY,
            ContentType.IMAGE,
            ContentType.OTHER);
    itemStore = new HashSet<>(List.of(ContentType.ALL));
    callback = r;
  }

  /**
   * Method chip mode, picked over the content type overload by the extra byte argument; it also
   * starts with only ALL selected.
   */
  public FilterAdapter(SessionActions r, byte v) {
    viewType = 1;
    source =
        Arrays.asList(
            HttpMethod.ALL,
            HttpMethod.GET,
            HttpMethod.POST,
            HttpMethod.PUT,
            HttpMethod.DELETE,
            HttpMethod.PATCH);
    itemStore = new HashSet<>(List.of(HttpMethod.ALL));
    callback = r;
  }
}
