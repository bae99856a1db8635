/*
 * Binds the item_wg_setup_header layout to typed fields for two text views, one loading row and
 * five clickable rows. Either inflate overload ends in bind, which checks the eight IDs in a fixed
 * order, install_vpn_guide first and vpnapp last. bind throws on the first one absent, so it never
 * returns a partly filled binding. Callers read the fields directly; the binding keeps no other
 * state.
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
import com.zentelor.chancellor.view.ClickableRowItemLoadingView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemWgSetupHeaderBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView installVpnGuide;

@NonNull
public final TextView noDdnsTips;

/**
 * Typed as ClickableRowItemLoadingView, unlike the other rows, so the layout's port_forward view
 * must be that class for the assignment from the generic lookup to succeed.
 */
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
public final ClickableRowItemView vpnapp;

/**
 * Private, so instances come only from bind, which has already checked that every reference is
 * non-null.
 */
private ItemWgSetupHeaderBinding(@NonNull LinearLayout rootView,
    @NonNull TextView installVpnGuide, @NonNull TextView noDdnsTips,
    @NonNull ClickableRowItemLoadingView portForward, @NonNull ClickableRowItemView serverDdns,
    @NonNull ClickableRowItemView serverIp, @NonNull ClickableRowItemView serverIp6,
    @NonNull ClickableRowItemView serverPort, @NonNull ClickableRowItemView vpnapp) {
  this.rootView = rootView;
  this.installVpnGuide = installVpnGuide;
  this.noDdnsTips = noDdnsTips;
  this.portForward = portForward;
  this.serverDdns = serverDdns;
  this.serverIp = serverIp;
  this.serverIp6 = serverIp6;
  this.serverPort = serverPort;
  this.vpnapp = vpnapp;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemWgSetupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemWgSetupHeaderBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The inflater receives parent only for layout params. attachToParent is handled by the explicit
  // addView, so bind always runs on the layout's own root whether or not the view is attached.
  // With attachToParent true, parent must not be null.
  View root = inflater.inflate(R.layout.item_wg_setup_header, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemWgSetupHeaderBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // Order matters only for the error: if both server_ip and vpnapp are missing, the exception
    // names server_ip because it is checked first.
    id = R.id.install_vpn_guide;
    TextView installVpnGuide = ViewBindings.findChildViewById(rootView, id);
    if (installVpnGuide == null) {
      break missingId;
    }

    id = R.id.no_ddns_tips;
    TextView noDdnsTips = ViewBindings.findChildViewById(rootView, id);
    if (noDdnsTips == null) {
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

    id = R.id.vpnapp;
    ClickableRowItemView vpnapp = ViewBindings.findChildViewById(rootView, id);
    if (vpnapp == null) {
      break missingId;
    }

    // The root is cast to LinearLayout; a root of a different type throws ClassCastException, even
    // after all eight children were found.
    return new ItemWgSetupHeaderBinding((LinearLayout) rootView, installVpnGuide, noDdnsTips,
        portForward, serverDdns, serverIp, serverIp6, serverPort, vpnapp);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
