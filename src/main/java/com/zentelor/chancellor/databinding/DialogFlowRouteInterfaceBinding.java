/*
 * Holds typed handles for the dialog_flow_route_interface layout: a FrameLayout root that doubles
 * as dialogShadow, a rounded dialog container, a title TextView and three LinearLayout sections.
 * inflate creates the tree and bind resolves five children by id, in order. bind fails on the
 * first absent child with a NullPointerException that names it, so a returned instance always has
 * every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogFlowRouteInterfaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final LinearLayout vpnProfiles;

  @NonNull
  public final LinearLayout wanNetworks;

  private DialogFlowRouteInterfaceBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull TextView navTitle, @NonNull LinearLayout other, @NonNull LinearLayout vpnProfiles,
      @NonNull LinearLayout wanNetworks) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navTitle = navTitle;
    this.other = other;
    this.vpnProfiles = vpnProfiles;
    this.wanNetworks = wanNetworks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowRouteInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowRouteInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the view is added afterwards instead. A true
    // flag with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.dialog_flow_route_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowRouteInterfaceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still set
    // to the view that was not found.
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // dialogShadow is the root itself, so both fields point to one FrameLayout and no lookup or
      // null check is needed.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_title;
      TextView navTitle = ViewBindings.findChildViewById(rootView, id);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.vpn_profiles;
      LinearLayout vpnProfiles = ViewBindings.findChildViewById(rootView, id);
      if (vpnProfiles == null) {
        break missingId;
      }

      id = R.id.wan_networks;
      LinearLayout wanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (wanNetworks == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new DialogFlowRouteInterfaceBinding((FrameLayout) rootView, dialog, dialogShadow,
          navTitle, other, vpnProfiles, wanNetworks);
    }
    // Suppose dialog, nav_title and other are present but vpn_profiles is missing. Then id holds
    // R.id.vpn_profiles, and the message ends with its id/vpn_profiles resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
