/*
 * Gives typed access to the views of the dialog_rule_apply_to_network_list layout: a
 * BlockTargetItemView under all_networks, a LinearLayout list and an EditNavBar. The inflate
 * overloads create the tree and pass it to bind, which turns each required child id into a field
 * or throws with that id's resource name.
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

public final class DialogRuleApplyToNetworkListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockTargetItemView allNetworks;

  /**
   * Holds the root itself, not a child, so it is always the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final EditNavBar navbar;

  private DialogRuleApplyToNetworkListBinding(@NonNull LinearLayout rootView,
      @NonNull BlockTargetItemView allNetworks, @NonNull LinearLayout dialog,
      @NonNull LinearLayout list, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.allNetworks = allNetworks;
    this.dialog = dialog;
    this.list = list;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleApplyToNetworkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleApplyToNetworkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens in the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_rule_apply_to_network_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleApplyToNetworkListBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each search so that a break reports the correct name; for example, if
    // navbar alone is absent, id still holds R.id.navbar when control reaches the throw.
    missingId: {
      id = R.id.all_networks;
      BlockTargetItemView allNetworks = ViewBindings.findChildViewById(rootView, id);
      if (allNetworks == null) {
        break missingId;
      }

      // This cast does not update id, since the root cannot be missing, but it throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogRuleApplyToNetworkListBinding((LinearLayout) rootView, allNetworks, dialog,
          list, navbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
