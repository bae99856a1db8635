/*
 * Binds the dialog_openvpn_setup layout, giving typed access to its root, exposed again as dialog,
 * and to twelve child views. The navigator child is not stored as a view: bind wraps it in a
 * NavigatorBasicBinding, so callers reach its contents through that binding. Both inflate
 * overloads end in bind. bind checks the IDs in a fixed order, binds the navigator subtree as soon
 * as it is found, and either constructs the binding or throws naming the first absent ID.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemIconValueView;
import com.zentelor.chancellor.view.ClickableRowItemLoadingView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogOpenvpnSetupBinding implements ViewBinding {
  /**
   * Same object as dialog; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemIconValueView download;

  @NonNull
  public final TextView installVpnGuide;

  /**
   * Holds the binding made from the view with ID navigator, not that view itself, so its subtree
   * is reached through NavigatorBasicBinding's members.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView noDdnsTips;

  @NonNull
  public final ClickableRowItemView password;

  @NonNull
  public final ClickableRowItemLoadingView portForward;

  @NonNull
  public final ClickableRowItemView serverDdns;

  @NonNull
  public final ClickableRowItemView serverIp;

  @NonNull
  public final ClickableRowItemView serverIp6;

  @NonNull
  public final ClickableRowItemView serverPort;

  @NonNull
  public final ButtonItemView vpnReset;

  @NonNull
  public final ClickableRowItemView vpnapp;

  /**
   * Private because bind is the only caller, so every argument has passed a null check before it
   * arrives.
   */
  private DialogOpenvpnSetupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemIconValueView download, @NonNull TextView installVpnGuide,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView noDdnsTips,
      @NonNull ClickableRowItemView password,
      @NonNull ClickableRowItemLoadingView portForward,
      @NonNull ClickableRowItemView serverDdns, @NonNull ClickableRowItemView serverIp,
      @NonNull ClickableRowItemView serverIp6, @NonNull ClickableRowItemView serverPort,
      @NonNull ButtonItemView vpnReset, @NonNull ClickableRowItemView vpnapp) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.download = download;
    this.installVpnGuide = installVpnGuide;
    this.navigator = navigator;
    this.noDdnsTips = noDdnsTips;
    this.password = password;
    this.portForward = portForward;
    this.serverDdns = serverDdns;
    this.serverIp = serverIp;
    this.serverIp6 = serverIp6;
    this.serverPort = serverPort;
    this.vpnReset = vpnReset;
    this.vpnapp = vpnapp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenvpnSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenvpnSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's root; parent, when given,
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_openvpn_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenvpnSetupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block leaves id set to whichever lookup failed, so the throw after it can report
    // that ID; on success the method returns from inside the block.
    missingId: {
      // Taken directly from the root because findChildViewById searches only descendants. A root
      // of another type throws ClassCastException here, before any ID check.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.download;
      ClickableRowItemIconValueView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.install_vpn_guide;
      TextView installVpnGuide = ViewBindings.findChildViewById(rootView, id);
      if (installVpnGuide == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because it is only passed on to NavigatorBasicBinding.bind.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Bound right after its null check, so any exception from NavigatorBasicBinding.bind leaves
      // this method before no_ddns_tips and the later IDs are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_ddns_tips;
      TextView noDdnsTips = ViewBindings.findChildViewById(rootView, id);
      if (noDdnsTips == null) {
        break missingId;
      }

      id = R.id.password;
      ClickableRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.port_forward;
      ClickableRowItemLoadingView portForward = ViewBindings.findChildViewById(rootView, id);
      if (portForward == null) {
        break missingId;
      }

      id = R.id.server_ddns;
      ClickableRowItemView serverDdns = ViewBindings.findChildViewById(rootView, id);
      if (serverDdns == null) {
        break missingId;
      }

      id = R.id.server_ip;
      ClickableRowItemView serverIp = ViewBindings.findChildViewById(rootView, id);
      if (serverIp == null) {
        break missingId;
      }

      id = R.id.server_ip6;
      ClickableRowItemView serverIp6 = ViewBindings.findChildViewById(rootView, id);
      if (serverIp6 == null) {
        break missingId;
      }

      id = R.id.server_port;
      ClickableRowItemView serverPort = ViewBindings.findChildViewById(rootView, id);
      if (serverPort == null) {
        break missingId;
      }

      id = R.id.vpn_reset;
      ButtonItemView vpnReset = ViewBindings.findChildViewById(rootView, id);
      if (vpnReset == null) {
        break missingId;
      }

      id = R.id.vpnapp;
      ClickableRowItemView vpnapp = ViewBindings.findChildViewById(rootView, id);
      if (vpnapp == null) {
        break missingId;
      }

      // rootView and dialog are the same object, passed twice so the constructor fills both
      // fields.
      return new DialogOpenvpnSetupBinding((LinearLayout) rootView, dialog, download,
          installVpnGuide, binding_navigator, noDdnsTips, password, portForward, serverDdns,
          serverIp, serverIp6, serverPort, vpnReset, vpnapp);
    }
    // Example: if only vpnapp is absent, the eleven checks before it pass and id holds R.id.vpnapp
    // at the break, so the message names id/vpnapp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
