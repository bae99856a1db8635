/*
 * Gives typed access to the views of the dialog_port_forward_interface layout. Either inflate
 * overload builds the tree and calls bind. bind uses the LinearLayout root as dialog, then looks
 * up navigator, option_all, vpn_container, vpn_profiles, wan_container and wan_networks in that
 * order. navigator is wrapped in a nested NavigatorBasicBinding. The first missing child ends the
 * lookups and bind throws a NullPointerException naming it, so callers get either every view or an
 * exception.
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

public final class DialogPortForwardInterfaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of the root; bind casts the root instead of looking this up by ID.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView optionAll;

  /**
   * Each of the four LinearLayouts from here on is a required ID; bind checks them in declaration
   * order, the vpn pair before the wan pair.
   */
  @NonNull
  public final LinearLayout vpnContainer;

  @NonNull
  public final LinearLayout vpnProfiles;

  @NonNull
  public final LinearLayout wanContainer;

  @NonNull
  public final LinearLayout wanNetworks;

  private DialogPortForwardInterfaceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView optionAll, @NonNull LinearLayout vpnContainer,
      @NonNull LinearLayout vpnProfiles, @NonNull LinearLayout wanContainer,
      @NonNull LinearLayout wanNetworks) {
    // Stores references only; bind has already null-checked every argument.
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.optionAll = optionAll;
    this.vpnContainer = vpnContainer;
    this.vpnProfiles = vpnProfiles;
    this.wanContainer = wanContainer;
    this.wanNetworks = wanNetworks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPortForwardInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPortForwardInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned root is the new view; attaching afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_port_forward_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPortForwardInterfaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type raises ClassCastException
      // rather than a missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding is built as soon as navigator is found, before the remaining five IDs
      // are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.option_all;
      ClickableRowItemView optionAll = ViewBindings.findChildViewById(rootView, R.id.option_all);
      if (optionAll == null) {
        break missingId;
      }

      id = R.id.vpn_container;
      LinearLayout vpnContainer = ViewBindings.findChildViewById(rootView, R.id.vpn_container);
      if (vpnContainer == null) {
        break missingId;
      }

      id = R.id.vpn_profiles;
      LinearLayout vpnProfiles = ViewBindings.findChildViewById(rootView, R.id.vpn_profiles);
      if (vpnProfiles == null) {
        break missingId;
      }

      id = R.id.wan_container;
      LinearLayout wanContainer = ViewBindings.findChildViewById(rootView, R.id.wan_container);
      if (wanContainer == null) {
        break missingId;
      }

      id = R.id.wan_networks;
      LinearLayout wanNetworks = ViewBindings.findChildViewById(rootView, R.id.wan_networks);
      if (wanNetworks == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root is passed both as rootView and as
      // dialog.
      return new DialogPortForwardInterfaceBinding((LinearLayout) rootView, dialog,
          binding_navigator, optionAll, vpnContainer, vpnProfiles, wanContainer, wanNetworks);
    }
    // id holds the last ID assigned before the break, so for example if vpn_profiles is missing
    // the message names it even when wan_networks is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
