/*
 * Gives typed access to the views of the dialog_vpn_client_profile_select_protocol layout. inflate
 * builds the tree and calls bind, which finds the header, the navigator and the two clickable
 * rows, openvpn and wireguard. It passes them to the private constructor and wraps the navigator
 * child in its own nested binding. The root LinearLayout serves as both getRoot and dialog, and
 * any absent required child ends bind with a NullPointerException that names it.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientProfileSelectProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Holds the nested binding for the navigator sub-layout, not the raw view found under that id.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView openvpn;

  @NonNull
  public final ClickableRowItemView wireguard;

  private DialogVpnClientProfileSelectProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView openvpn,
      @NonNull ClickableRowItemView wireguard) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.openvpn = openvpn;
    this.wireguard = wireguard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileSelectProtocolBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileSelectProtocolBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root. Attaching, if asked for,
    // happens separately below.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_select_protocol, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileSelectProtocolBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported below.
    int id;
    // The id assigned just before each lookup is what the failure path reports if that lookup
    // returns null.
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException rather than a missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the navigator view is found. Any checks inside NavigatorBasicBinding.bind
      // happen there, not in this method.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.openvpn;
      ClickableRowItemView openvpn = ViewBindings.findChildViewById(rootView, R.id.openvpn);
      if (openvpn == null) {
        break missingId;
      }

      id = R.id.wireguard;
      ClickableRowItemView wireguard = ViewBindings.findChildViewById(rootView, R.id.wireguard);
      if (wireguard == null) {
        break missingId;
      }

      return new DialogVpnClientProfileSelectProtocolBinding((LinearLayout) rootView, dialog,
          headBlock, binding_navigator, openvpn, wireguard);
    }
    // For example, with wireguard absent, id still holds R.id.wireguard and the message ends in
    // id/wireguard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
