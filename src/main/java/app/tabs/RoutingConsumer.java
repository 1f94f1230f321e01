/*
 * Routes each accepted object into a store chosen by kind: rules and regex rules go into an
 * adapter's ItemList keyed by ID, projects into ProjectAdapter.items keyed by name, and responses
 * into a RuleCollection. The target must have the type its kind casts to, or accept throws
 * ClassCastException.
 */
package app.tabs;

import app.data.RuleCollection;

import collections.ItemList;

import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;

import java.util.function.Consumer;

import app.dispatch.ProjectAdapter;
import app.ui.adapter.FilterAdapter;

import app.interceptor.ui.RulesFragment;

public final class RoutingConsumer implements Consumer {
  public final Object target;

  /**
   * Cases 1, 23, 24 and 26 are here; the other kinds wait in RoutingConsumerRest, and any other value
   * does nothing.
   */
  public final int kind;

  public RoutingConsumer(int i, Object cls) {
    this.kind = i;
    this.target = cls;
  }

  @Override
  public final void accept(Object obj) {
    switch (kind) {
      case 26:
        RulesFragment rulesFragment =
           (RulesFragment) target;
        Rule rule = (Rule) obj;
        ((ItemList) rulesFragment.rulesAdapter.itemStore).put(rule.getId(), rule);
        return;
      case 24:
         FilterAdapter adapter =
           (FilterAdapter) target;
        RegexRule regexRule = (RegexRule) obj;
        ((ItemList) adapter.itemStore).put(regexRule.getId(), regexRule);
        return;
      case 1:
        ((ProjectAdapter) target).items.put(((AndroidProject) obj).projectName,(AndroidProject) obj);
        return;
      case 23:
         RuleCollection collection =
           (RuleCollection) target;
        OkHttpResponse response = (OkHttpResponse) obj;
        // Responses are added without a key.
        collection.add(response);
        return;
    }
  }
}
