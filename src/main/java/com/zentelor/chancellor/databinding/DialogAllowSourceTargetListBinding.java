/*
 * Maps the dialog_allow_source_target_list layout onto typed fields: four BlockTargetItemView
 * entries, an EditNavBar and the root LinearLayout. The inflate overloads create the tree and pass
 * its root to bind. bind searches for each child in order and returns a complete binding, or
 * throws with the name of the first missing ID. The fields never change after construction.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.BlockTargetItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogAllowSourceTargetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * country, ip, net and targetList share the BlockTargetItemView type, so code that handles them
   * must rely on the field chosen, not on the view type.
   */
  @NonNull
  public final BlockTargetItemView country;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final BlockTargetItemView ip;

  /**
   * Looked up by the ID navbar, not navigator as in the other dialogs.
   */
  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final BlockTargetItemView net;

  @NonNull
  public final BlockTargetItemView targetList;

  private DialogAllowSourceTargetListBinding(@NonNull LinearLayout rootView,
      @NonNull BlockTargetItemView country, @NonNull LinearLayout dialog,
      @NonNull BlockTargetItemView ip, @NonNull EditNavBar navbar, @NonNull BlockTargetItemView net,
      @NonNull BlockTargetItemView targetList) {
    this.rootView = rootView;
    this.country = country;
    this.dialog = dialog;
    this.ip = ip;
    this.navbar = navbar;
    this.net = net;
    this.targetList = targetList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllowSourceTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAllowSourceTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that the view returned here, and given to bind, is the layout root;
    // attaching, when requested, is done separately.
    View root = inflater.inflate(R.layout.dialog_allow_source_target_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllowSourceTargetListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // country is checked before the root is cast, so its absence is reported even when the root
      // has the wrong type.
      id = R.id.country;
      BlockTargetItemView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      // The root serves as dialog without any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ip;
      // Each lookup's result is cast to BlockTargetItemView or EditNavBar, so a view of another
      // type with the same ID throws ClassCastException.
      BlockTargetItemView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.net;
      BlockTargetItemView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.target_list;
      BlockTargetItemView targetList = ViewBindings.findChildViewById(rootView, id);
      if (targetList == null) {
        break missingId;
      }

      // Reached only when country, ip, navbar, net and target_list were all found.
      return new DialogAllowSourceTargetListBinding((LinearLayout) rootView, country, dialog, ip,
          navbar, net, targetList);
    }
    // id names the lookup that failed; getResourceName turns it into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
