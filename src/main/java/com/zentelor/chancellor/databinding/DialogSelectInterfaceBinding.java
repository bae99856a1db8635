/*
 * Gives typed access to the interface selection dialog, which groups LAN, WAN and VPN sections
 * inside a LinearLayout root that is also stored as dialog. Either inflate overload inflates the
 * layout and hands the root to bind. bind looks up eight required children in a fixed order and
 * passes them to the private constructor. On the first missing child it throws a
 * NullPointerException naming that id. The bar here uses the id navbar, not navigator.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogSelectInterfaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout lanContainer;

  @NonNull
  public final LinearLayout lanNetworks;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout vpnContainer;

  @NonNull
  public final LoadingDataView vpnListEmpty;

  @NonNull
  public final LinearLayout vpnProfiles;

  @NonNull
  public final LinearLayout wanContainer;

  @NonNull
  public final LinearLayout wanNetworks;

  /**
   * Private, so instances come only from bind, and only with all nine references present.
   */
  private DialogSelectInterfaceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout lanContainer,
      @NonNull LinearLayout lanNetworks, @NonNull EditNavBar navbar,
      @NonNull LinearLayout vpnContainer, @NonNull LoadingDataView vpnListEmpty,
      @NonNull LinearLayout vpnProfiles, @NonNull LinearLayout wanContainer,
      @NonNull LinearLayout wanNetworks) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.lanContainer = lanContainer;
    this.lanNetworks = lanNetworks;
    this.navbar = navbar;
    this.vpnContainer = vpnContainer;
    this.vpnListEmpty = vpnListEmpty;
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
  public static DialogSelectInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only shapes layout params. A true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_select_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectInterfaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root without a lookup. A root that is not a LinearLayout throws
      // ClassCastException here, before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // Lookups run LAN, navbar, VPN, WAN. If lan_networks and wan_networks are both absent, the
      // error names lan_networks.
      id = R.id.lan_container;
      LinearLayout lanContainer = ViewBindings.findChildViewById(rootView, id);
      if (lanContainer == null) {
        break missingId;
      }

      id = R.id.lan_networks;
      LinearLayout lanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (lanNetworks == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.vpn_container;
      LinearLayout vpnContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpnContainer == null) {
        break missingId;
      }

      id = R.id.vpn_list_empty;
      LoadingDataView vpnListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vpnListEmpty == null) {
        break missingId;
      }

      id = R.id.vpn_profiles;
      LinearLayout vpnProfiles = ViewBindings.findChildViewById(rootView, id);
      if (vpnProfiles == null) {
        break missingId;
      }

      id = R.id.wan_container;
      LinearLayout wanContainer = ViewBindings.findChildViewById(rootView, id);
      if (wanContainer == null) {
        break missingId;
      }

      id = R.id.wan_networks;
      LinearLayout wanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (wanNetworks == null) {
        break missingId;
      }

      // The root cast repeats the one above, so rootView and dialog refer to one object.
      return new DialogSelectInterfaceBinding((LinearLayout) rootView, dialog, lanContainer,
          lanNetworks, navbar, vpnContainer, vpnListEmpty, vpnProfiles, wanContainer, wanNetworks);
    }
    // Only a break reaches here, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
