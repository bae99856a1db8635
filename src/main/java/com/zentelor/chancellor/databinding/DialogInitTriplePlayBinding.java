/*
 * Binds the views of the dialog_init_triple_play layout to typed final fields, so callers reach
 * each row, section and button without looking them up. A caller either inflates the layout
 * through one of the two inflate methods or passes an already inflated root to bind. Both paths
 * end in bind, which finds every required child by ID and hands them all to the private
 * constructor. If any child is missing, bind throws before an object exists, so every field of a
 * built instance is non-null. The view under R.id.navigator is not stored directly; it is wrapped
 * in its own nested binding inside bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogInitTriplePlayBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot. It is the same object as the public dialog
   * field, because bind passes the root cast to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedWan;

  @NonNull
  public final Button button;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView gateway;

  @NonNull
  public final EditableValueRowItemView ipAddress;

  @NonNull
  public final LinearLayout ipPhoneDetails;

  @NonNull
  public final ClickableRowItemSwitchView ipPhoneEnabler;

  @NonNull
  public final EthernetPortEditView ipPhoneEthernetPortEdit;

  @NonNull
  public final LinearLayout ipPhoneSection;

  @NonNull
  public final EditableValueRowItemView ipPhoneVlanId;

  @NonNull
  public final LinearLayout iptvDetails;

  @NonNull
  public final ClickableRowItemSwitchView iptvEnabler;

  @NonNull
  public final EthernetPortEditView iptvEthernetPortEdit;

  @NonNull
  public final LinearLayout iptvSection;

  @NonNull
  public final EditableValueRowItemView iptvVlanId;

  @NonNull
  public final EditableValueRowItemView ipv6Address;

  @NonNull
  public final ClickableRowItemSwitchView ipv6Enabler;

  @NonNull
  public final EditableValueRowItemView ipv6Gateway;

  @NonNull
  public final EditableValueRowItemView ipv6Prefix;

  @NonNull
  public final EditableValueRowItemView name;

  /**
   * Holds a nested binding rather than a view, built in bind from the view found under
   * R.id.navigator. The views inside it are reached through this field.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final EditableValueRowItemView password;

  @NonNull
  public final EthernetPortEditView port;

  @NonNull
  public final LinearLayout pppoeSection;

  @NonNull
  public final EditableValueRowItemView primaryDns;

  /**
   * The name matches the seconday_dns resource ID that bind looks up, spelling included. Renaming
   * the ID in the layout without this lookup makes bind report the view as missing.
   */
  @NonNull
  public final EditableValueRowItemView secondayDns;

  @NonNull
  public final LinearLayout staticIpSection;

  @NonNull
  public final EditableValueRowItemView subnetMask;

  @NonNull
  public final ClickableRowItemView type;

  @NonNull
  public final EditableValueRowItemView vlanId;

  /**
   * Only bind calls this, after every argument has been found, so the non-null annotations hold
   * for each field. The constructor just stores the references.
   */
  private DialogInitTriplePlayBinding(@NonNull LinearLayout rootView, @NonNull TextView advancedWan,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull EditableValueRowItemView gateway,
      @NonNull EditableValueRowItemView ipAddress, @NonNull LinearLayout ipPhoneDetails,
      @NonNull ClickableRowItemSwitchView ipPhoneEnabler,
      @NonNull EthernetPortEditView ipPhoneEthernetPortEdit, @NonNull LinearLayout ipPhoneSection,
      @NonNull EditableValueRowItemView ipPhoneVlanId, @NonNull LinearLayout iptvDetails,
      @NonNull ClickableRowItemSwitchView iptvEnabler,
      @NonNull EthernetPortEditView iptvEthernetPortEdit, @NonNull LinearLayout iptvSection,
      @NonNull EditableValueRowItemView iptvVlanId, @NonNull EditableValueRowItemView ipv6Address,
      @NonNull ClickableRowItemSwitchView ipv6Enabler,
      @NonNull EditableValueRowItemView ipv6Gateway,
      @NonNull EditableValueRowItemView ipv6Prefix, @NonNull EditableValueRowItemView name,
      @NonNull NavigatorBasicBinding navigator, @NonNull EditableValueRowItemView password,
      @NonNull EthernetPortEditView port, @NonNull LinearLayout pppoeSection,
      @NonNull EditableValueRowItemView primaryDns, @NonNull EditableValueRowItemView secondayDns,
      @NonNull LinearLayout staticIpSection, @NonNull EditableValueRowItemView subnetMask,
      @NonNull ClickableRowItemView type, @NonNull EditableValueRowItemView vlanId) {
    this.rootView = rootView;
    this.advancedWan = advancedWan;
    this.button = button;
    this.dialog = dialog;
    this.gateway = gateway;
    this.ipAddress = ipAddress;
    this.ipPhoneDetails = ipPhoneDetails;
    this.ipPhoneEnabler = ipPhoneEnabler;
    this.ipPhoneEthernetPortEdit = ipPhoneEthernetPortEdit;
    this.ipPhoneSection = ipPhoneSection;
    this.ipPhoneVlanId = ipPhoneVlanId;
    this.iptvDetails = iptvDetails;
    this.iptvEnabler = iptvEnabler;
    this.iptvEthernetPortEdit = iptvEthernetPortEdit;
    this.iptvSection = iptvSection;
    this.iptvVlanId = iptvVlanId;
    this.ipv6Address = ipv6Address;
    this.ipv6Enabler = ipv6Enabler;
    this.ipv6Gateway = ipv6Gateway;
    this.ipv6Prefix = ipv6Prefix;
    this.name = name;
    this.navigator = navigator;
    this.password = password;
    this.port = port;
    this.pppoeSection = pppoeSection;
    this.primaryDns = primaryDns;
    this.secondayDns = secondayDns;
    this.staticIpSection = staticIpSection;
    this.subnetMask = subnetMask;
    this.type = type;
    this.vlanId = vlanId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's root, which is the view a dialog or parent container must be given to
    // show these views.
    return rootView;
  }

  @NonNull
  public static DialogInitTriplePlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() in a
    // window or container itself. With a null parent, the root's layout_ attributes from the XML
    // have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitTriplePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true, so inflation itself never
    // attaches. The parent only supplies the root's layout parameters, and the explicit addView
    // below does the attaching. Passing attachToParent true with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_init_triple_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a view is missing, the throw happens with the root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogInitTriplePlayBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup returns null, the break leaves it on
    // that ID, and the code after the block turns it into the error message.
    int id;
    // Labelled block that gives every missing-view case one exit. Each null check breaks out to
    // the throw, while the success path returns from inside, so the code after the block runs only
    // on failure.
    missingId: {
      id = R.id.advanced_wan;
      // findChildViewById searches the views under rootView, and a null result means that required
      // view is absent.
      TextView advancedWan = ViewBindings.findChildViewById(rootView, id);
      if (advancedWan == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is used directly as the dialog container with no ID lookup. A root that is not a
      // LinearLayout throws ClassCastException here, before the remaining lookups run.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.gateway;
      EditableValueRowItemView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.ip_address;
      EditableValueRowItemView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.ip_phone_details;
      LinearLayout ipPhoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneDetails == null) {
        break missingId;
      }

      id = R.id.ip_phone_enabler;
      ClickableRowItemSwitchView ipPhoneEnabler = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneEnabler == null) {
        break missingId;
      }

      id = R.id.ip_phone_ethernet_port_edit;
      EthernetPortEditView ipPhoneEthernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneEthernetPortEdit == null) {
        break missingId;
      }

      id = R.id.ip_phone_section;
      LinearLayout ipPhoneSection = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneSection == null) {
        break missingId;
      }

      id = R.id.ip_phone_vlan_id;
      EditableValueRowItemView ipPhoneVlanId = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneVlanId == null) {
        break missingId;
      }

      id = R.id.iptv_details;
      LinearLayout iptvDetails = ViewBindings.findChildViewById(rootView, id);
      if (iptvDetails == null) {
        break missingId;
      }

      id = R.id.iptv_enabler;
      ClickableRowItemSwitchView iptvEnabler = ViewBindings.findChildViewById(rootView, id);
      if (iptvEnabler == null) {
        break missingId;
      }

      id = R.id.iptv_ethernet_port_edit;
      EthernetPortEditView iptvEthernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (iptvEthernetPortEdit == null) {
        break missingId;
      }

      id = R.id.iptv_section;
      LinearLayout iptvSection = ViewBindings.findChildViewById(rootView, id);
      if (iptvSection == null) {
        break missingId;
      }

      id = R.id.iptv_vlan_id;
      EditableValueRowItemView iptvVlanId = ViewBindings.findChildViewById(rootView, id);
      if (iptvVlanId == null) {
        break missingId;
      }

      id = R.id.ipv6_address;
      EditableValueRowItemView ipv6Address = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Address == null) {
        break missingId;
      }

      id = R.id.ipv6_enabler;
      ClickableRowItemSwitchView ipv6Enabler = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Enabler == null) {
        break missingId;
      }

      id = R.id.ipv6_gateway;
      EditableValueRowItemView ipv6Gateway = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Gateway == null) {
        break missingId;
      }

      id = R.id.ipv6_prefix;
      EditableValueRowItemView ipv6Prefix = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Prefix == null) {
        break missingId;
      }

      id = R.id.name;
      EditableValueRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because it is handed to NavigatorBasicBinding.bind. The field
      // keeps the resulting binding, not this view.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.port;
      EthernetPortEditView port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.pppoe_section;
      LinearLayout pppoeSection = ViewBindings.findChildViewById(rootView, id);
      if (pppoeSection == null) {
        break missingId;
      }

      id = R.id.primary_dns;
      EditableValueRowItemView primaryDns = ViewBindings.findChildViewById(rootView, id);
      if (primaryDns == null) {
        break missingId;
      }

      id = R.id.seconday_dns;
      EditableValueRowItemView secondayDns = ViewBindings.findChildViewById(rootView, id);
      if (secondayDns == null) {
        break missingId;
      }

      id = R.id.static_ip_section;
      LinearLayout staticIpSection = ViewBindings.findChildViewById(rootView, id);
      if (staticIpSection == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      EditableValueRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      id = R.id.type;
      ClickableRowItemView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Last check. Since bind stops at the first null, the order of lookups decides which ID is
      // reported when several views are missing. For example, if both gateway and vlan_id are
      // absent, the message names gateway.
      id = R.id.vlan_id;
      EditableValueRowItemView vlanId = ViewBindings.findChildViewById(rootView, id);
      if (vlanId == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is passed twice: once as the private
      // root and once as dialog.
      return new DialogInitTriplePlayBinding((LinearLayout) rootView, advancedWan, button, dialog,
          gateway, ipAddress, ipPhoneDetails, ipPhoneEnabler, ipPhoneEthernetPortEdit,
          ipPhoneSection, ipPhoneVlanId, iptvDetails, iptvEnabler, iptvEthernetPortEdit,
          iptvSection, iptvVlanId, ipv6Address, ipv6Enabler, ipv6Gateway, ipv6Prefix, name,
          binding_navigator, password, port, pppoeSection, primaryDns, secondayDns, staticIpSection,
          subnetMask, type, vlanId);
    }
    // getResourceName turns the int ID left in id into its resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals that a required view is absent. The message carries only the
    // first missing view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
