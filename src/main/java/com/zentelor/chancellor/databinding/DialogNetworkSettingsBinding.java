/*
 * Holds typed references to the views of the network settings dialog: row views, title views and
 * section containers. Both inflate overloads inflate the layout detached and pass its root to
 * bind. bind casts the root to LinearLayout and then looks up eighteen required children by ID in
 * a fixed order, wrapping the navigator in a nested binding. The first missing ID ends the lookup
 * with an exception naming it, so a returned instance has every field set. getRoot and the dialog
 * field return the same view.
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
import com.zentelor.chancellor.view.EditTitleView;

public final class DialogNetworkSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding over the navigator child rather than the raw view, so the navigator's own
   * views are reached through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout openVpnSection;

  /**
   * Each ClickableRowItemView and EditTitleView field from here on is looked up by its own ID in
   * bind, and none may be null in a built instance.
   */
  @NonNull
  public final ClickableRowItemView overlayDhcp;

  @NonNull
  public final ClickableRowItemView overlayIp;

  @NonNull
  public final ClickableRowItemView overlayMask;

  @NonNull
  public final LinearLayout overlayNetworkContainer;

  @NonNull
  public final ClickableRowItemView overlayPrimaryDns;

  @NonNull
  public final ClickableRowItemView overlaySecondaryDns;

  @NonNull
  public final LinearLayout primaryContainer;

  @NonNull
  public final EditTitleView titleOpenVpn;

  @NonNull
  public final EditTitleView titleOverlay;

  @NonNull
  public final EditTitleView titlePrimary;

  @NonNull
  public final EditTitleView titleWireguard;

  @NonNull
  public final ClickableRowItemView vpnServerIp;

  @NonNull
  public final ClickableRowItemView vpnServerMask;

  @NonNull
  public final ClickableRowItemView wireguardIp;

  @NonNull
  public final ClickableRowItemView wireguardMask;

  @NonNull
  public final LinearLayout wireguardSection;

  private DialogNetworkSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout openVpnSection, @NonNull ClickableRowItemView overlayDhcp,
      @NonNull ClickableRowItemView overlayIp, @NonNull ClickableRowItemView overlayMask,
      @NonNull LinearLayout overlayNetworkContainer,
      @NonNull ClickableRowItemView overlayPrimaryDns,
      @NonNull ClickableRowItemView overlaySecondaryDns, @NonNull LinearLayout primaryContainer,
      @NonNull EditTitleView titleOpenVpn, @NonNull EditTitleView titleOverlay,
      @NonNull EditTitleView titlePrimary, @NonNull EditTitleView titleWireguard,
      @NonNull ClickableRowItemView vpnServerIp, @NonNull ClickableRowItemView vpnServerMask,
      @NonNull ClickableRowItemView wireguardIp, @NonNull ClickableRowItemView wireguardMask,
      @NonNull LinearLayout wireguardSection) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.openVpnSection = openVpnSection;
    this.overlayDhcp = overlayDhcp;
    this.overlayIp = overlayIp;
    this.overlayMask = overlayMask;
    this.overlayNetworkContainer = overlayNetworkContainer;
    this.overlayPrimaryDns = overlayPrimaryDns;
    this.overlaySecondaryDns = overlaySecondaryDns;
    this.primaryContainer = primaryContainer;
    this.titleOpenVpn = titleOpenVpn;
    this.titleOverlay = titleOverlay;
    this.titlePrimary = titlePrimary;
    this.titleWireguard = titleWireguard;
    this.vpnServerIp = vpnServerIp;
    this.vpnServerMask = vpnServerMask;
    this.wireguardIp = wireguardIp;
    this.wireguardMask = wireguardMask;
    this.wireguardSection = wireguardSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that the dialog field holds.
    return rootView;
  }

  @NonNull
  public static DialogNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller must add getRoot to a container itself, and the
    // root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root, which bind
    // needs to cast to LinearLayout. With true it would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_network_settings, parent, false);
    if (attachToParent) {
      // Attaches by hand; parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the ID that was not
    // found, sending every failure to the single throw below.
    missingId: {
      // The cast is done first, so a root that is not a LinearLayout throws ClassCastException
      // before any child is looked up.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // Looked up as a plain View, because only its nested binding is stored.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Called only after the null check, so the nested bind never receives null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.open_vpn_section;
      LinearLayout openVpnSection = ViewBindings.findChildViewById(rootView, id);
      if (openVpnSection == null) {
        break missingId;
      }

      id = R.id.overlay_dhcp;
      ClickableRowItemView overlayDhcp = ViewBindings.findChildViewById(rootView, id);
      if (overlayDhcp == null) {
        break missingId;
      }

      id = R.id.overlay_ip;
      ClickableRowItemView overlayIp = ViewBindings.findChildViewById(rootView, id);
      if (overlayIp == null) {
        break missingId;
      }

      id = R.id.overlay_mask;
      ClickableRowItemView overlayMask = ViewBindings.findChildViewById(rootView, id);
      if (overlayMask == null) {
        break missingId;
      }

      id = R.id.overlay_network_container;
      LinearLayout overlayNetworkContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayNetworkContainer == null) {
        break missingId;
      }

      id = R.id.overlay_primary_dns;
      ClickableRowItemView overlayPrimaryDns = ViewBindings.findChildViewById(rootView, id);
      if (overlayPrimaryDns == null) {
        break missingId;
      }

      id = R.id.overlay_secondary_dns;
      ClickableRowItemView overlaySecondaryDns = ViewBindings.findChildViewById(rootView, id);
      if (overlaySecondaryDns == null) {
        break missingId;
      }

      id = R.id.primary_container;
      LinearLayout primaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryContainer == null) {
        break missingId;
      }

      // Title views are checked after the container lookups. The order only decides which ID is
      // reported when several are missing at once.
      id = R.id.title_open_vpn;
      EditTitleView titleOpenVpn = ViewBindings.findChildViewById(rootView, id);
      if (titleOpenVpn == null) {
        break missingId;
      }

      id = R.id.title_overlay;
      EditTitleView titleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (titleOverlay == null) {
        break missingId;
      }

      id = R.id.title_primary;
      EditTitleView titlePrimary = ViewBindings.findChildViewById(rootView, id);
      if (titlePrimary == null) {
        break missingId;
      }

      id = R.id.title_wireguard;
      EditTitleView titleWireguard = ViewBindings.findChildViewById(rootView, id);
      if (titleWireguard == null) {
        break missingId;
      }

      id = R.id.vpn_server_ip;
      ClickableRowItemView vpnServerIp = ViewBindings.findChildViewById(rootView, id);
      if (vpnServerIp == null) {
        break missingId;
      }

      id = R.id.vpn_server_mask;
      ClickableRowItemView vpnServerMask = ViewBindings.findChildViewById(rootView, id);
      if (vpnServerMask == null) {
        break missingId;
      }

      id = R.id.wireguard_ip;
      ClickableRowItemView wireguardIp = ViewBindings.findChildViewById(rootView, id);
      if (wireguardIp == null) {
        break missingId;
      }

      id = R.id.wireguard_mask;
      ClickableRowItemView wireguardMask = ViewBindings.findChildViewById(rootView, id);
      if (wireguardMask == null) {
        break missingId;
      }

      id = R.id.wireguard_section;
      LinearLayout wireguardSection = ViewBindings.findChildViewById(rootView, id);
      if (wireguardSection == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root is passed both as rootView and
      // as dialog.
      return new DialogNetworkSettingsBinding((LinearLayout) rootView, dialog, binding_navigator,
          openVpnSection, overlayDhcp, overlayIp, overlayMask, overlayNetworkContainer,
          overlayPrimaryDns, overlaySecondaryDns, primaryContainer, titleOpenVpn, titleOverlay,
          titlePrimary, titleWireguard, vpnServerIp, vpnServerMask, wireguardIp, wireguardMask,
          wireguardSection);
    }
    // For example, if every view up to overlay_mask is found but overlay_network_container is
    // absent, id still equals R.id.overlay_network_container. getResourceName turns it into the
    // resource name shown in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
