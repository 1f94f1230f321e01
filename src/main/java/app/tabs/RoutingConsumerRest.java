package app.tabs;

import android.widget.TextView;

import app.util.AutoClosingPairState;

import app.rules.RuleCollection;

import app.ui.AppAdapter;

import app.highlight.InjectionTarget;

import app.scan.ScanProgress;

import app.collect.ItemList;

import app.tree.ResponseNode;

import com.reandroid.dex.pool.DexSectionPool;
import com.reandroid.utils.collection.ArrayCollection;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.models.DexCacheEntry;
import com.tellalia.httpinterceptor.ui.adapters.dex.models.DynamicHookRequest;

import jadx.core.dex.attributes.AttributeStorage;
import jadx.core.dex.instructions.InvokeNode;
import jadx.core.dex.instructions.args.InsnArg;
import jadx.core.dex.instructions.args.RegisterArg;
import jadx.core.dex.instructions.mods.TernaryInsn;
import jadx.core.dex.nodes.BlockNode;
import jadx.core.dex.nodes.ClassNode;
import jadx.core.dex.nodes.InsnNode;
import jadx.core.dex.regions.conditions.IfCondition;
import jadx.core.dex.trycatch.ExceptionHandler;
import jadx.core.dex.trycatch.TryCatchBlockAttr;
import jadx.core.dex.visitors.rename.CodeRenameVisitor;
import jadx.core.dex.visitors.typeinference.TypeUpdateInfo;
import jadx.core.plugins.JadxPluginManager;
import jadx.core.plugins.PluginContext;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import app.chip.ChipDrawable;
import app.chip.ValueSupplier;

import app.attributes.NodeAttributes;
import app.attributes.CategoryNames;

import app.match.RouteRule;

import app.filter.FilterType;

import app.ui.adapter.FilterAdapter;

import app.hook.records.HookType;
import app.hook.records.MemberNode;

import app.cost.CostModel;

import app.interceptor.ui.RulesFragment;

import org.eclipse.tm4e.languageconfiguration.internal.model.AutoClosingPairConditional;
import org.eclipse.tm4e.languageconfiguration.internal.model.CharacterPair;
import org.eclipse.tm4e.languageconfiguration.internal.model.CommentRule;

/**
 * Members of RoutingConsumer that no job of the app reaches: its jadx, ARSCLib and tm4e kinds,
 * copies of those libraries, and the kinds of the app scan and of the DEX member tree, whose
 * classes are not in the program. Moved out of it unchanged; this file is left out of the build
 * (see the README).
 */
final class RoutingConsumerRest {
      case 28:
         CharacterPair.oooOo0O0 ((CharacterPair) target, (StringBuilder)obj);
        return;
      case 27:
         AutoClosingPairConditional.ooOO00oo ((AutoClosingPairConditional) target, (StringBuilder)obj);
        return;
      case 25:
         CostModel costModel =
           (CostModel) target;
        StringBuilder sb2 = (StringBuilder)obj;
        // Appends to the caller's builder and returns nothing. Cases 20, 21 and 8 follow the same
        // pattern.
        sb2.append("pattern=")
           .append(costModel.pattern);
            return ;
      case 22:
         AutoClosingPairState autoClosingPair =
           (AutoClosingPairState) target;
        Boolean bool = (Boolean) obj;
        autoClosingPair.enabled=bool;
            return ;
      case 21:
         FilterType filter =
           (FilterType) target;
        StringBuilder sb3 =(StringBuilder) obj;
        sb3.append("pattern=")
           .append(filter.pattern);
            return ;
      case 20:
        RouteRule routeRule =
           (RouteRule) target;
        StringBuilder sb = (StringBuilder)obj;
        // The value written after "id=" is the mode field.
        sb.append("id=")
           .append(routeRule.mode)
           .append(",name=")
           .append(routeRule.pattern);
            return ;
      case 19:
         NodeAttributes attributes =
           (NodeAttributes) target;
        Map map3 =(Map) obj;
        AttributeStorage.Ooo00ooo (attributes, map3);
        return;
      case 18:
         Map map2 =
           (Map) target;
        CategoryNames category = (CategoryNames) obj;
        AttributeStorage.oOOo0oO0 (map2, category);
        return;
      case 17:
         AttributeStorage storage =
           (AttributeStorage) target;
        Map map = (Map) obj;
        AttributeStorage.OoO0o0oO (storage, map);
        return;
      case 16:
         ChipDrawable chip =
           (ChipDrawable) target;
        ValueSupplier supplier = (ValueSupplier)obj;
        // supplier.get() runs here rather than lazily. Optional.of throws NullPointerException if
        // it returns null.
        chip.value=Optional.of(supplier.get());
            return ;
      case 15:
        ((TypeUpdateInfo) target).rollbackUpdate((RegisterArg) obj);
        return;
      case 14:
        ((CodeRenameVisitor) target).visit((ClassNode) obj);
        return;
      case 13:
        ((ExceptionHandler) target).addBlock((BlockNode) obj);
        return;
      case 12:
         TryCatchBlockAttr tryCatchBlockAttr =
           (TryCatchBlockAttr) target;
        ExceptionHandler handler = (ExceptionHandler) obj;

        TryCatchBlockAttr.ooOO00oo (tryCatchBlockAttr, handler);
        return;
      case 11:
         IfCondition.ooOO00oo ((Consumer) target, (IfCondition) obj);
        return;
      case 10:
        (( InvokeNode) target).addArg((InsnArg) obj);
        return;
      case 9:
        ((MemberNode) target).addChild((ResponseNode) obj);
        return;
      case 8:
        InjectionTarget injectionTarget = (InjectionTarget) target;
        StringBuilder sb4=(StringBuilder) obj;
       // The name comes from the attributes map and is cast to String. A missing key appends
       // "null".
       sb4.append("name=")
           .append((String) injectionTarget.attributes.get("name"))
           .append(", ")
           .append("scopeName=")
           .append(injectionTarget.scopeName);
       return;
      case 7:
         PluginContext jadxPluginContext =
           (PluginContext) target;
        JadxPluginManager.oOOo000o (jadxPluginContext, (Consumer) obj);
        return;
      case 6:
         ItemList items =
           (ItemList) target;
        Map.Entry entry = (Map.Entry) obj;
        // The entry key must be a String and the value a DexCacheEntry.
        items.put((String) entry.getKey(), (DexCacheEntry) entry.getValue());
        return;
      case 5:
         AppAdapter appList =
           (AppAdapter) target;
        DexCacheEntry dex = (DexCacheEntry) obj;
        // Entries are keyed by packageName.
        appList.allApps.put(dex.packageName,dex);
        return;
      case 4:
       DexSectionPool.ooOO00oo(((ArrayCollection) target),(List) obj);
        return;
      case 3:
        ((DynamicHookRequest) obj).setType((HookType) target);
        return;
      case 2:
        ((TernaryInsn) target).inheritMetadata((InsnNode) obj);
        return;
      case 0:
         ScanProgress progress =
           (ScanProgress) target;
        // For example, obj 42 gives "Scanning... 42%", and a null Integer gives "Scanning...
        // null%".
        String concat = "Scanning... " + (Integer) obj + "%";
        TextView textView = (TextView) progress.statusText;
        // The text update is skipped when statusText is null.
        if (textView != null) {
          textView.setText(concat);
        }
      return;
      default:
        CommentRule.oooOo0O0((CommentRule) target, (StringBuilder) obj);
        return;
    }
}
