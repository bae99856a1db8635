/*
 * Binds the VPN server profiles dialog, which has two required children: the included navigator
 * and the LinearLayout that holds the profile list. inflate creates the layout and calls bind.
 * bind checks the root type, resolves both children, nests a NavigatorBasicBinding, and then
 * constructs the instance.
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

public final class DialogVpnServerProfilesBinding implements ViewBinding {
  /**
   * Same object as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout profileList;

  private DialogVpnServerProfilesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout profileList) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.profileList = profileList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnServerProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnServerProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own view. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_vpn_server_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnServerProfilesBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookup; its id is reported below.
    int id;
    missingId: {
      // The cast comes before any lookup and assigns no id. Every break below follows an id
      // assignment, which lets the message after the block read id. A wrong root type throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Wraps the included navigator view in its own binding, and a failure inside it propagates
      // uncaught.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.profile_list;
      LinearLayout profileList = ViewBindings.findChildViewById(rootView, id);
      if (profileList == null) {
        break missingId;
      }

      return new DialogVpnServerProfilesBinding((LinearLayout) rootView, dialog, binding_navigator,
          profileList);
    }
    // Names whichever of navigator or profile_list was not found, in that order of checking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
