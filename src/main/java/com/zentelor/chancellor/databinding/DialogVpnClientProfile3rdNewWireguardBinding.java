/*
 * Holds typed references to the views of the WireGuard new-profile dialog layout: fourteen
 * children found by id, plus the LinearLayout root exposed both as dialog and through getRoot.
 * Eleven children are EditableValueRowItemView rows, one is a ButtonItemView, one a
 * ClickableRowItemView and one an EditNavBar. inflate inflates the layout and passes its root to
 * bind. bind casts the root, then resolves each child in the order the fields are declared,
 * throwing at the first missing id, so any returned binding has every field set.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogVpnClientProfile3rdNewWireguardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up: bind takes it from the root by cast, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The eleven EditableValueRowItemView fields from here to editPrivateKey each come from the
   * matching edit_ id, and both their declaration order and bind's lookup order are alphabetical
   * by id.
   */
  @NonNull
  public final EditableValueRowItemView editAddresses;

  @NonNull
  public final EditableValueRowItemView editDnsServers;

  @NonNull
  public final EditableValueRowItemView editListPort;

  @NonNull
  public final EditableValueRowItemView editMtu;

  @NonNull
  public final EditableValueRowItemView editName;

  @NonNull
  public final EditableValueRowItemView editPeerAllowedIps;

  @NonNull
  public final EditableValueRowItemView editPeerEndpoint;

  @NonNull
  public final EditableValueRowItemView editPeerPersistentKeepalive;

  @NonNull
  public final EditableValueRowItemView editPeerPresharedKey;

  @NonNull
  public final EditableValueRowItemView editPeerPublicKey;

  @NonNull
  public final EditableValueRowItemView editPrivateKey;

  /**
   * The only ButtonItemView here; bind checks only that a view with R.id.generate_keypair exists.
   */
  @NonNull
  public final ButtonItemView generateKeypair;

  @NonNull
  public final EditNavBar navbar;

  /**
   * A ClickableRowItemView rather than an editable row, found under R.id.view_public_key.
   */
  @NonNull
  public final ClickableRowItemView viewPublicKey;

  /**
   * Private, so bind is the only way to build an instance, and every argument has either passed a
   * null check or, for rootView and dialog, the LinearLayout cast.
   */
  private DialogVpnClientProfile3rdNewWireguardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditableValueRowItemView editAddresses,
      @NonNull EditableValueRowItemView editDnsServers,
      @NonNull EditableValueRowItemView editListPort, @NonNull EditableValueRowItemView editMtu,
      @NonNull EditableValueRowItemView editName,
      @NonNull EditableValueRowItemView editPeerAllowedIps,
      @NonNull EditableValueRowItemView editPeerEndpoint,
      @NonNull EditableValueRowItemView editPeerPersistentKeepalive,
      @NonNull EditableValueRowItemView editPeerPresharedKey,
      @NonNull EditableValueRowItemView editPeerPublicKey,
      @NonNull EditableValueRowItemView editPrivateKey, @NonNull ButtonItemView generateKeypair,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView viewPublicKey) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.editAddresses = editAddresses;
    this.editDnsServers = editDnsServers;
    this.editListPort = editListPort;
    this.editMtu = editMtu;
    this.editName = editName;
    this.editPeerAllowedIps = editPeerAllowedIps;
    this.editPeerEndpoint = editPeerEndpoint;
    this.editPeerPersistentKeepalive = editPeerPersistentKeepalive;
    this.editPeerPresharedKey = editPeerPresharedKey;
    this.editPeerPublicKey = editPeerPublicKey;
    this.editPrivateKey = editPrivateKey;
    this.generateKeypair = generateKeypair;
    this.navbar = navbar;
    this.viewPublicKey = viewPublicKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewWireguardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewWireguardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only provides layout params; attaching happens
    // in addView below, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_3rd_new_wireguard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewWireguardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Cast before any child is checked, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing-view error can be raised.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_addresses;
      // findChildViewById searches the root's descendants and returns null when none has the id.
      // Its result is cast to the declared type, so a view that has this id but belongs to another
      // class throws ClassCastException instead of reaching the null check.
      EditableValueRowItemView editAddresses = ViewBindings.findChildViewById(rootView, id);
      if (editAddresses == null) {
        break missingId;
      }

      id = R.id.edit_dns_servers;
      EditableValueRowItemView editDnsServers = ViewBindings.findChildViewById(rootView, id);
      if (editDnsServers == null) {
        break missingId;
      }

      id = R.id.edit_list_port;
      EditableValueRowItemView editListPort = ViewBindings.findChildViewById(rootView, id);
      if (editListPort == null) {
        break missingId;
      }

      id = R.id.edit_mtu;
      EditableValueRowItemView editMtu = ViewBindings.findChildViewById(rootView, id);
      if (editMtu == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditableValueRowItemView editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_peer_allowed_ips;
      EditableValueRowItemView editPeerAllowedIps = ViewBindings.findChildViewById(rootView, id);
      if (editPeerAllowedIps == null) {
        break missingId;
      }

      id = R.id.edit_peer_endpoint;
      EditableValueRowItemView editPeerEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (editPeerEndpoint == null) {
        break missingId;
      }

      id = R.id.edit_peer_persistent_keepalive;
      EditableValueRowItemView editPeerPersistentKeepalive = ViewBindings.findChildViewById(rootView, id);
      if (editPeerPersistentKeepalive == null) {
        break missingId;
      }

      id = R.id.edit_peer_preshared_key;
      EditableValueRowItemView editPeerPresharedKey = ViewBindings.findChildViewById(rootView, id);
      if (editPeerPresharedKey == null) {
        break missingId;
      }

      id = R.id.edit_peer_public_key;
      EditableValueRowItemView editPeerPublicKey = ViewBindings.findChildViewById(rootView, id);
      if (editPeerPublicKey == null) {
        break missingId;
      }

      id = R.id.edit_private_key;
      EditableValueRowItemView editPrivateKey = ViewBindings.findChildViewById(rootView, id);
      if (editPrivateKey == null) {
        break missingId;
      }

      // From here on, the lookups expect three other view types instead of
      // EditableValueRowItemView, but missing views are handled the same way.
      id = R.id.generate_keypair;
      ButtonItemView generateKeypair = ViewBindings.findChildViewById(rootView, id);
      if (generateKeypair == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.view_public_key;
      ClickableRowItemView viewPublicKey = ViewBindings.findChildViewById(rootView, id);
      if (viewPublicKey == null) {
        break missingId;
      }

      // Fifteen arguments follow the root, in constructor order; eleven share the type
      // EditableValueRowItemView, so two of them swapped would still compile and wire the wrong
      // rows, which means the order must track the parameter list.
      return new DialogVpnClientProfile3rdNewWireguardBinding((LinearLayout) rootView, dialog,
          editAddresses, editDnsServers, editListPort, editMtu, editName, editPeerAllowedIps,
          editPeerEndpoint, editPeerPersistentKeepalive, editPeerPresharedKey, editPeerPublicKey,
          editPrivateKey, generateKeypair, navbar, viewPublicKey);
    }
    // id names the first of the fourteen lookups that returned null: a layout holding the four ids
    // before edit_mtu but lacking edit_mtu gives a message ending in a name of the form
    // package:id/edit_mtu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
