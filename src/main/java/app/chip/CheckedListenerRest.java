/*
 * Holds two branches of a checked-change handler that switch on a kind. One relays the change to
 * the listener stored on a Chip. The other writes the new checked state into the member node at
 * the holder's position in the tab manager's adapter list. obj is cast per branch, so each kind
 * must come with the matching object type.
 */
package app.chip;

import app.dispatch.HookTabManager;

import app.store.ErrorHandler;

import app.list.ItemList;
import app.list.ItemStream;

import app.support.Operation;

import android.content.Context;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;

import app.config.TypeConverters;
import app.config.RuleAction;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import app.ui.adapter.FilterAdapter;
import app.ui.adapter.RegexRuleViewHolder;
import app.ui.adapter.RuleViewHolder;

import app.hook.records.MemberNode;
import app.hook.records.MemberHolder;

import app.interceptor.ui.RulesFragment;

import app.hashtable.CommonUtils;

/**
 * Members of CheckedListener that no job of the app reaches: kind 0 (Material's Chip) and the
 * default kind (a hook checkbox of the DEX member tree), whose classes are not in the program.
 * Moved out of it unchanged; this file is left out of the build (see the README).
 */
final class CheckedListenerRest {
            /**
             * Kind 0 passes the button and state on unchanged. With no listener stored on the
             * chip, the event does nothing.
             */
            case 0:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) obj).ooo0Oooo;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
            default:
                MemberHolder memberHolder = (MemberHolder) obj;
                int position3 = memberHolder.ooOO00oo();
                /**
                 * When the holder reports -1, no node is updated. Any other value indexes the tab
                 * manager's adapter member list directly.
                 */
                if (position3 != -1) {
                    HookTabManager hookTabManager = (HookTabManager) memberHolder.Ooooo00O;
                    // With no tab manager attached, the toggle is dropped.
                    if (hookTabManager != null) {
                        ((MemberNode) hookTabManager.adapter.members.get(position3)).setHookEnabled(isChecked);
                    }
                }
                return;
}
