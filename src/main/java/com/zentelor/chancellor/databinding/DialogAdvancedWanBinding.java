/*
 * Gives typed, final references to the views of the dialog_advanced_wan layout. These include
 * custom form views, a type selector, row editors for name, VLAN and hardware address, IP-phone
 * and IPTV groups, a button, and a navigator. inflate builds the tree and delegates to bind, which
 * performs twenty-three id lookups in alphabetical order of their names and wraps navigator in
 * NavigatorBasicBinding. The first id not found stops the rest and is named in the thrown
 * exception. The root itself fills both rootView and dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.dialogs.network.views.WANTypeSelect;
import com.zentelor.chancellor.dialogs.network.views.WanAdvancedForm;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPOptionsForm;
import com.zentelor.chancellor.dialogs.network.views.WanDNSForm;
import com.zentelor.chancellor.dialogs.network.views.WanIP6Form;
import com.zentelor.chancellor.dialogs.network.views.WanPPPOEForm;
import com.zentelor.chancellor.dialogs.network.views.WanStaticIPForm;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogAdvancedWanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom form views like this one are stored exactly as found; bind only looks them up and casts
   * them, with no other setup.
   */
  @NonNull
  public final WanAdvancedForm advancedForm;

  @NonNull
  public final Button button;

  @NonNull
  public final WanDHCPOptionsForm dhcpOptionsSection;

  /**
   * Not looked up: bind casts the root to LinearLayout and stores it here.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final WanDNSForm dnsForm;

  @NonNull
  public final WANTypeSelect editType;

  @NonNull
  public final EditableValueRowItemView hwAddress;

  @NonNull
  public final LinearLayout hwAddressSection;

  /**
   * The IP-phone group is five separate fields (details, enabler, port editor, section, VLAN row),
   * each looked up on its own from the root. bind does not check how they are nested, only that
   * each id exists somewhere below the root.
   */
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

  /**
   * The IPTV group mirrors the IP-phone group with its own five ids, checked the same way.
   */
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
  public final WanIP6Form ipv6Edit;

  @NonNull
  public final EditableValueRowItemView name;

  /**
   * A nested binding built from the navigator child, not the View itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WanPPPOEForm pppoeForm;

  @NonNull
  public final WanStaticIPForm staticIp;

  @NonNull
  public final EditableValueRowItemView vlanId;

  private DialogAdvancedWanBinding(@NonNull LinearLayout rootView,
      @NonNull WanAdvancedForm advancedForm, @NonNull Button button,
      @NonNull WanDHCPOptionsForm dhcpOptionsSection, @NonNull LinearLayout dialog,
      @NonNull WanDNSForm dnsForm, @NonNull WANTypeSelect editType,
      @NonNull EditableValueRowItemView hwAddress, @NonNull LinearLayout hwAddressSection,
      @NonNull LinearLayout ipPhoneDetails, @NonNull ClickableRowItemSwitchView ipPhoneEnabler,
      @NonNull EthernetPortEditView ipPhoneEthernetPortEdit, @NonNull LinearLayout ipPhoneSection,
      @NonNull EditableValueRowItemView ipPhoneVlanId, @NonNull LinearLayout iptvDetails,
      @NonNull ClickableRowItemSwitchView iptvEnabler,
      @NonNull EthernetPortEditView iptvEthernetPortEdit, @NonNull LinearLayout iptvSection,
      @NonNull EditableValueRowItemView iptvVlanId, @NonNull WanIP6Form ipv6Edit,
      @NonNull EditableValueRowItemView name, @NonNull NavigatorBasicBinding navigator,
      @NonNull WanPPPOEForm pppoeForm, @NonNull WanStaticIPForm staticIp,
      @NonNull EditableValueRowItemView vlanId) {
    this.rootView = rootView;
    this.advancedForm = advancedForm;
    this.button = button;
    this.dhcpOptionsSection = dhcpOptionsSection;
    this.dialog = dialog;
    this.dnsForm = dnsForm;
    this.editType = editType;
    this.hwAddress = hwAddress;
    this.hwAddressSection = hwAddressSection;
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
    this.ipv6Edit = ipv6Edit;
    this.name = name;
    this.navigator = navigator;
    this.pppoeForm = pppoeForm;
    this.staticIp = staticIp;
    this.vlanId = vlanId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdvancedWanBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdvancedWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching happens below. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_advanced_wan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdvancedWanBinding bind(@NonNull View rootView) {
    // Each lookup assigns its id here first, so after a break this names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.advanced_form;
      WanAdvancedForm advancedForm = ViewBindings.findChildViewById(rootView, id);
      if (advancedForm == null) {
        break missingId;
      }

      // The field type is the platform Button, so a view of another class under this id fails the
      // cast on assignment.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dhcp_options_section;
      WanDHCPOptionsForm dhcpOptionsSection = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptionsSection == null) {
        break missingId;
      }

      // The cast comes after the first three lookups succeed. A missing advanced_form, button or
      // dhcp_options_section is therefore reported before a non-LinearLayout root raises
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.dns_form;
      WanDNSForm dnsForm = ViewBindings.findChildViewById(rootView, id);
      if (dnsForm == null) {
        break missingId;
      }

      id = R.id.edit_type;
      WANTypeSelect editType = ViewBindings.findChildViewById(rootView, id);
      if (editType == null) {
        break missingId;
      }

      id = R.id.hw_address;
      EditableValueRowItemView hwAddress = ViewBindings.findChildViewById(rootView, id);
      if (hwAddress == null) {
        break missingId;
      }

      id = R.id.hw_address_section;
      LinearLayout hwAddressSection = ViewBindings.findChildViewById(rootView, id);
      if (hwAddressSection == null) {
        break missingId;
      }

      // The ip_phone ids come before the iptv ids because the underscore sorts before the letter
      // t. This keeps the alphabetical order that the checks follow.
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

      id = R.id.ipv6_edit;
      WanIP6Form ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.name;
      EditableValueRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only when navigator was found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.pppoe_form;
      WanPPPOEForm pppoeForm = ViewBindings.findChildViewById(rootView, id);
      if (pppoeForm == null) {
        break missingId;
      }

      id = R.id.static_ip;
      WanStaticIPForm staticIp = ViewBindings.findChildViewById(rootView, id);
      if (staticIp == null) {
        break missingId;
      }

      id = R.id.vlan_id;
      EditableValueRowItemView vlanId = ViewBindings.findChildViewById(rootView, id);
      if (vlanId == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeed. The root is cast again for rootView
      // and is the same object as dialog.
      return new DialogAdvancedWanBinding((LinearLayout) rootView, advancedForm, button,
          dhcpOptionsSection, dialog, dnsForm, editType, hwAddress, hwAddressSection,
          ipPhoneDetails, ipPhoneEnabler, ipPhoneEthernetPortEdit, ipPhoneSection, ipPhoneVlanId,
          iptvDetails, iptvEnabler, iptvEthernetPortEdit, iptvSection, iptvVlanId, ipv6Edit, name,
          binding_navigator, pppoeForm, staticIp, vlanId);
    }
    // Example: if iptv_enabler and vlan_id are both absent, the checks stop at iptv_enabler and id
    // keeps R.id.iptv_enabler. Only that name goes into the message, and vlan_id is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
