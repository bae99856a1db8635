/*
 * Binds the VPN server profile dialog layout: the client, server-side and outbound-policy
 * containers with their header texts, a delete-profile button row, and the shared navigator. An
 * inflate overload creates the tree and calls bind, which resolves each child by id in a fixed
 * order and builds the instance only when all are present. A missing view makes bind throw with
 * the id's resource name, so no partly filled binding is ever returned.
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

public final class DialogVpnServerProfileBinding implements ViewBinding {
  /**
   * The inflated root; dialog holds the same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clientContainer;

  @NonNull
  public final TextView clientHeader;

  @NonNull
  public final ButtonItemView deleteProfile;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView outboundHeader;

  @NonNull
  public final LinearLayout outboundPolicyContainer;

  @NonNull
  public final LinearLayout serverContainer;

  @NonNull
  public final TextView serverSideHeader;

  private DialogVpnServerProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clientContainer, @NonNull TextView clientHeader,
      @NonNull ButtonItemView deleteProfile, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView outboundHeader,
      @NonNull LinearLayout outboundPolicyContainer, @NonNull LinearLayout serverContainer,
      @NonNull TextView serverSideHeader) {
    this.rootView = rootView;
    this.clientContainer = clientContainer;
    this.clientHeader = clientHeader;
    this.deleteProfile = deleteProfile;
    this.dialog = dialog;
    this.navigator = navigator;
    this.outboundHeader = outboundHeader;
    this.outboundPolicyContainer = outboundPolicyContainer;
    this.serverContainer = serverContainer;
    this.serverSideHeader = serverSideHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnServerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached binding with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnServerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own view. Attaching by hand afterward needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vpn_server_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnServerProfileBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookup; its id is reported below.
    int id;
    // A failed check breaks out with id holding the id just tried. With several views missing,
    // only the first checked is named: if both client_header and server_side_header are absent,
    // the message names client_header.
    missingId: {
      id = R.id.client_container;
      LinearLayout clientContainer = ViewBindings.findChildViewById(rootView, id);
      if (clientContainer == null) {
        break missingId;
      }

      id = R.id.client_header;
      TextView clientHeader = ViewBindings.findChildViewById(rootView, id);
      if (clientHeader == null) {
        break missingId;
      }

      id = R.id.delete_profile;
      ButtonItemView deleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      // The root itself serves as dialog, so no lookup runs and id is unchanged. A root that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The included navigator is wrapped in its own binding, and any exception from that nested
      // bind is not caught here.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.outbound_header;
      TextView outboundHeader = ViewBindings.findChildViewById(rootView, id);
      if (outboundHeader == null) {
        break missingId;
      }

      id = R.id.outbound_policy_container;
      LinearLayout outboundPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (outboundPolicyContainer == null) {
        break missingId;
      }

      id = R.id.server_container;
      LinearLayout serverContainer = ViewBindings.findChildViewById(rootView, id);
      if (serverContainer == null) {
        break missingId;
      }

      id = R.id.server_side_header;
      TextView serverSideHeader = ViewBindings.findChildViewById(rootView, id);
      if (serverSideHeader == null) {
        break missingId;
      }

      // Runs only when every lookup above succeeded. The same root reference fills both rootView
      // and dialog.
      return new DialogVpnServerProfileBinding((LinearLayout) rootView, clientContainer,
          clientHeader, deleteProfile, dialog, binding_navigator, outboundHeader,
          outboundPolicyContainer, serverContainer, serverSideHeader);
    }
    // Turns the id left by the break into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
