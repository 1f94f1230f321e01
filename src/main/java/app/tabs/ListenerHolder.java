package app.tabs;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.interceptor.ui.RuleFragment;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

/** Class representing event holder. */
public final class ListenerHolder extends OnBackPressedCallback {
  public final CopyOnWriteArrayList listeners;
  public Function0 owner;
  public int eventType;
  public Object payload;
  /**
   * False only for the owner constructor. The (type, value) constructor sets it true.
   */
  public boolean handled;

  /** Basic constructor */
  public ListenerHolder( boolean handled) {
    super(handled);
    this.handled = handled;
    // Every holder starts with its own empty listener list.
    this.listeners = new CopyOnWriteArrayList();
  }

  /**
   * Constructor for event type 5.
   *
   * @param owner owner carried with the event
   */
  public ListenerHolder(FragmentManager owner) {
    this(false);
    // Type 5 always carries the owner as its payload.
    this.eventType = 5;
    this.payload = owner;
  }

  /**
   * Constructor copying params.
   *
   * @param type event type
   * @param value value to carry with the event
   */
  public ListenerHolder(    int type, Object value) {
    this(true);
    this.eventType = type;
    this.payload = value;
  }

  /**
   * Back on a screen: the rule form closes itself (8); the FragmentManager's own callback (5) and
   * every other screen (0 app list, 2 projects, 4 smali editor, 9 rules) go back one entry, or
   * finish the activity when there is none.
   */
  @Override
  public void handleOnBackPressed() {
    switch (eventType) {
      case 8:
        ((RuleFragment) payload).closeRuleForm();
        return;
      case 5:
        ((FragmentManager) payload).popBackStack();
        return;
      default:
        Fragment fragment = (Fragment) payload;
        // With nothing under the screen back does what Android does without a callback.
        if (fragment.getParentFragmentManager().getBackStackEntryCount() == 0) {
          fragment.requireActivity().finish();
        } else {
          fragment.getParentFragmentManager().popBackStack();
        }
    }
  }
}
