/*
 * One accessibility delegate serves several Material widgets: kind, fixed at construction, selects
 * which widget type owner is cast to and which extra state is exposed. Kind 0 gives toggle-group
 * buttons a column position, 1 labels a date-picker toggle's click action, 2 mirrors checkable and
 * checked flags, 3 sets checkable on a navigation menu item, and 4 reacts to click events. Owner
 * must match its kind's type, or the casts throw ClassCastException.
 */
package ui.accessibility;

import app.display.AccessibilityDelegateBase;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.OOoOO000_2;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.tellalia.httpinterceptor.R;

import compat.NodeInfoCompat;
import compat.ActionCompat;

public final class AccessibilityDelegate extends AccessibilityDelegateBase {
    /**
     * The widget this delegate reports for; it is cast only inside the branch for the matching
     * kind.
     */
    public final Object owner;
    public final int kind;

    public AccessibilityDelegate(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // app.display.AccessibilityDelegateBase
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (kind) {
            case 4:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                // Event type 1 is TYPE_VIEW_CLICKED; only then is OoO0o0oO called on the owning
                // drag handle, after the base class has populated the event.
                if (accessibilityEvent.getEventType() == 1) {
                    BottomSheetDragHandleView bottomSheetDragHandleView = (BottomSheetDragHandleView) this.owner;
                    int i = BottomSheetDragHandleView.Oo0o00oO;
                    bottomSheetDragHandleView.OoO0o0oO();
                    return;
                }
                return;
            default:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override // app.display.AccessibilityDelegateBase
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        if (this.kind != 2) {
            super.onInitializeAccessibilityEvent(view, accessibilityEvent);
            return;
        }
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // The event takes the owner's o00oO000 flag as its checked state, the same flag that case
        // 2 copies onto the node info.
        accessibilityEvent.setChecked(((CheckableImageButton) this.owner).o00oO000);
    }

    @Override // app.display.AccessibilityDelegateBase
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat accessibilityNodeInfo) {
        int i;
        String string;
        int i2 = this.kind;
        Object obj = this.owner;
        switch (i2) {
            case 0:
                AccessibilityNodeInfo accessibilityNodeInfo2 = accessibilityNodeInfo.info;
                // Setup goes through frameworkDelegate with the raw AccessibilityNodeInfo
                // unwrapped from the compat wrapper, and the item info is then set on that same
                // raw node.
                frameworkDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo2);
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) obj;
                int i3 = MaterialButtonToggleGroup.o00O00oO;
                if (view instanceof MaterialButton) {
                    // The column index counts only visible MaterialButton children before this
                    // view, skipping GONE (8) and non-button children; for children [button, gone
                    // button, this button] the index is 1.
                    int childCount = materialButtonToggleGroup.getChildCount();
                    i = 0;
                    for (int i4 = 0; i4 < childCount; i4++) {
                        if (materialButtonToggleGroup.getChildAt(i4) == view) {
                            accessibilityNodeInfo2.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, i, 1, false, ((MaterialButton) view).oo000o0O));
                            return;
                        } else if ((materialButtonToggleGroup.getChildAt(i4) instanceof MaterialButton) && materialButtonToggleGroup.getChildAt(i4).getVisibility() != 8) {
                            i++;
                        }
                    }
                }
                // Reached when the loop finds no matching child, so the item info carries column
                // -1.
                i = -1;
                accessibilityNodeInfo2.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, i, 1, false, ((MaterialButton) view).oo000o0O));
                return;
            case 1:
                frameworkDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo.info);
                OOoOO000_2 oOoOO000_2 = (OOoOO000_2) obj;
                // Visibility 0 is VISIBLE: when oOO000O0 is shown, the label offers switching to
                // year selection, otherwise to day selection.
                if (oOoOO000_2.oOO000O0.getVisibility() == 0) {
                    string = oOoOO000_2.OO0Ooo0O().getResources().getString(R.string.mtrl_picker_toggle_to_year_selection);
                } else {
                    string = oOoOO000_2.OO0Ooo0O().getResources().getString(R.string.mtrl_picker_toggle_to_day_selection);
                }
                // Id 16 is the standard click action, so screen readers announce this label for a
                // click.
                accessibilityNodeInfo.addAction(new ActionCompat(16, string));
                return;
            case 2:
                AccessibilityNodeInfo accessibilityNodeInfo3 = accessibilityNodeInfo.info;
                frameworkDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo3);
                CheckableImageButton checkableImageButton = (CheckableImageButton) obj;
                accessibilityNodeInfo3.setCheckable(checkableImageButton.Oo00000o);
                accessibilityNodeInfo3.setChecked(checkableImageButton.o00oO000);
                return;
            case 3:
                AccessibilityNodeInfo accessibilityNodeInfo4 = accessibilityNodeInfo.info;
                frameworkDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo4);
                accessibilityNodeInfo4.setCheckable(((NavigationMenuItemView) obj).oo0O00Oo);
                return;
            default:
                // Kind 4 and any unknown kind get only the base behaviour here.
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                return;
        }
    }
}
