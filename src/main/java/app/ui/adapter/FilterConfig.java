/*
 * Holds the current filter choices and narrows a RuleCollection by package, search text, HTTP
 * method and content type, each step testing entries with a ResponseMatcher in the matching mode.
 * Each filter method returns its input unchanged when its filter is inactive, and otherwise a new
 * collection whose matching entries keep their original order, so the steps can be chained.
 */
package app.ui.adapter;

import app.tabs.RoutingConsumer;

import app.data.RuleCollection;

import com.tellalia.httpinterceptor.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

import app.model.MatchType;
import app.model.HttpMethod;
import app.model.ContentType;

public final class FilterConfig {
  /**
   * matchTypesById maps the match type view ids to MatchType values; typeIds starts empty here.
   */
  public static final HashMap<Integer, Serializable>
      typeIds =
          new HashMap<>(),
      matchTypesById = new HashMap<>();
  public String packageName, searchText;
  public MatchType matchType;
  public HashSet<HttpMethod> methods;
  public HashSet<ContentType> contentTypes;
  public HashSet tags;

  static {
    matchTypesById.put(R.id.filter_contains, MatchType.Contains);
    matchTypesById.put(R.id.filter_regex, MatchType.Regex);
  }

  public RuleCollection filterByPackage(RuleCollection r) {
    // A null packageName turns this filter off, so ResponseMatcher mode 1 never compares against a
    // null name here.
    if (packageName == null) return r;
    var list = new RuleCollection();
    r.stream().filter(new ResponseMatcher(this, 1)).forEachOrdered(new RoutingConsumer(23, list));
    return list;
  }

  public RuleCollection filterBySearchText(RuleCollection r) {
    if (searchText == null) return r;
    if (searchText.isBlank()) return r;
    var list = new RuleCollection();
    // only the first match type filters by substring; the others leave the list unchanged
    if (matchType.ordinal() != 0) return r;
    r.stream()
        .filter(new ResponseMatcher(this, 3))
        .forEachOrdered(new RoutingConsumer(23, list));
    return list;
  }

  public RuleCollection filterByMethod(RuleCollection r) {
    // methods must be set before calling; ALL or an empty set means no method filter.
    if (methods.contains(HttpMethod.ALL) || methods.isEmpty()) return r;
    var list = new RuleCollection();
    r.stream().filter(new ResponseMatcher(this, 2)).forEachOrdered(new RoutingConsumer(23, list));
    return list;
  }

  public RuleCollection filterByContentType(RuleCollection r) {
    if (contentTypes.contains(ContentType.ALL) || contentTypes.isEmpty()) return r;
    var list = new RuleCollection();
    r.stream().filter(new ResponseMatcher(this, 0)).forEachOrdered(new RoutingConsumer(23, list));
    return list;
  }
}
