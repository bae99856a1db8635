/*
 * Binds the dialog_essential_strict_security layout to typed fields. inflate loads the layout and
 * passes the root to bind. bind looks up seven required children by id, in a fixed order. It stops
 * at the first one absent and throws with that id's resource name; otherwise it passes every view
 * to the private constructor. activeProtect and adblock share one card type and differ only in
 * their ids. dialog is the root itself, and navigator is a nested NavigatorBasicBinding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.IconTwoRowsSwitchCardView;

public final class DialogEssentialStrictSecurityBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from id active_protect; adblock below has the same type, so swapping the ids would still
   * compile.
   */
  @NonNull
  public final IconTwoRowsSwitchCardView activeProtect;

  @NonNull
  public final IconTwoRowsSwitchCardView adblock;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Nested binding made from the navigator view by NavigatorBasicBinding.bind.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialStrictSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull IconTwoRowsSwitchCardView activeProtect,
      @NonNull IconTwoRowsSwitchCardView adblock, @NonNull ButtonLarge buttonNext,
      @NonNull TextView buttonSkip, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.activeProtect = activeProtect;
    this.adblock = adblock;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialStrictSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialStrictSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the inflated root rather than the parent.
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_essential_strict_security, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialStrictSecurityBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.active_protect;
      // The first check, so a layout lacking active_protect reports that id even if other views
      // are also absent.
      IconTwoRowsSwitchCardView activeProtect = ViewBindings.findChildViewById(rootView, id);
      if (activeProtect == null) {
        break missingId;
      }

      id = R.id.adblock;
      IconTwoRowsSwitchCardView adblock = ViewBindings.findChildViewById(rootView, id);
      if (adblock == null) {
        break missingId;
      }

      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_skip;
      TextView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      // The root is cast, not searched for. A non-LinearLayout root throws ClassCastException at
      // this point, after the first four lookups succeed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only with a non-null navigator view, which is then wrapped in its own binding.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Built only after all seven lookups return a view; rootView is cast a second time for the
      // root field.
      return new DialogEssentialStrictSecurityBinding((LinearLayout) rootView, activeProtect,
          adblock, buttonNext, buttonSkip, dialog, headBlock, binding_navigator, scrollView);
    }
    // Turns the id of the failed lookup into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
