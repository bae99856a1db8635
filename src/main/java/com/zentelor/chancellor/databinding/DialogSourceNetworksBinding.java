/*
 * Wraps the dialog_source_networks layout: a LinearLayout root that also serves as dialog, an
 * add_network row, system_list, user_list, user_section and an included navigator. inflate creates
 * the tree and hands its root to bind. bind checks the five child ids in a fixed order and returns
 * an instance only when all are found. Otherwise it throws, carrying the name of the first missing
 * id.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogSourceNetworksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addNetwork;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout systemList;

  @NonNull
  public final LinearLayout userList;

  @NonNull
  public final LinearLayout userSection;

  /**
   * Only bind calls this, so every field is non-null by the time an instance exists.
   */
  private DialogSourceNetworksBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addNetwork, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout systemList,
      @NonNull LinearLayout userList, @NonNull LinearLayout userSection) {
    this.rootView = rootView;
    this.addNetwork = addNetwork;
    this.dialog = dialog;
    this.navigator = navigator;
    this.systemList = systemList;
    this.userList = userList;
    this.userSection = userSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSourceNetworksBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that neither takes layout params from a parent nor attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSourceNetworksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_source_networks, parent, false);
    // The inflater was told not to attach, so the returned binding's root is the inflated view
    // itself and the add is done here by hand. A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSourceNetworksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_network;
      ClickableRowItemView addNetwork = ViewBindings.findChildViewById(rootView, id);
      if (addNetwork == null) {
        break missingId;
      }

      // The root itself is the dialog view. A root of any other type fails this cast with
      // ClassCastException rather than the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.system_list;
      LinearLayout systemList = ViewBindings.findChildViewById(rootView, id);
      if (systemList == null) {
        break missingId;
      }

      id = R.id.user_list;
      LinearLayout userList = ViewBindings.findChildViewById(rootView, id);
      if (userList == null) {
        break missingId;
      }

      id = R.id.user_section;
      LinearLayout userSection = ViewBindings.findChildViewById(rootView, id);
      if (userSection == null) {
        break missingId;
      }

      return new DialogSourceNetworksBinding((LinearLayout) rootView, addNetwork, dialog,
          binding_navigator, systemList, userList, userSection);
    }
    // Reached only through a break. getResourceName turns the integer id into a package:type/entry
    // name, for example one ending in id/user_list, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
