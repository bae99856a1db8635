/*
 * Binds the views of the dialog_triple_play_view layout to typed, final fields, so callers reach
 * each row, section and nested sub-binding without doing their own lookups. Callers either use an
 * inflate overload, which inflates the layout and hands the root to bind, or call bind directly on
 * a root they already hold. bind looks up every required child in a fixed order and wraps the
 * three included sub-layouts in their own binding classes. Only after all of that does it call the
 * private constructor, so a returned instance has every field filled. The first child it cannot
 * find ends the lookup with an exception naming that view's resource id.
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
import com.zentelor.chancellor.dialogs.network.views.BlockICMPView;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.dialogs.network.views.RelayView;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPOptionsView;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPView;
import com.zentelor.chancellor.dialogs.network.views.WanIP6View;
import com.zentelor.chancellor.dialogs.network.views.WanPPOEView;
import com.zentelor.chancellor.dialogs.network.views.WanStaticIPView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogTriplePlayViewBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind passes this same object for the dialog field, so
   * both refer to one LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built over the included view with id advanced, so its child views are reached
   * through this object rather than looked up here.
   */
  @NonNull
  public final ViewWanAdvancedBinding advanced;

  @NonNull
  public final WanDHCPOptionsView dhcpOptionsSection;

  @NonNull
  public final WanDHCPView dhcpSection;

  @NonNull
  public final ClickableRowItemView dhcpv4LeaseInfo;

  /**
   * Not looked up by id: bind fills it with the root view itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  /**
   * Nested binding over the view with id hw_address_section, built the same way as advanced.
   */
  @NonNull
  public final ViewWanHwAddressBinding hwAddressSection;

  @NonNull
  public final BlockICMPView icmp;

  @NonNull
  public final ClickableRowItemView igmpEnabler;

  /**
   * Nested binding over the view with id internet_speed, the third of the included sub-layouts
   * this class wraps.
   */
  @NonNull
  public final ViewWanInternetSpeedBinding internetSpeed;

  @NonNull
  public final LinearLayout ipPhoneDetails;

  @NonNull
  public final ClickableRowItemView ipPhoneEnabler;

  @NonNull
  public final EthernetPortEditView ipPhoneEthernetPortEdit;

  @NonNull
  public final LinearLayout ipPhoneSection;

  @NonNull
  public final ClickableRowItemView ipPhoneVlanId;

  @NonNull
  public final LinearLayout iptvDetails;

  @NonNull
  public final ClickableRowItemView iptvEnabler;

  @NonNull
  public final EthernetPortEditView iptvEthernetPortEdit;

  @NonNull
  public final LinearLayout iptvSection;

  @NonNull
  public final ClickableRowItemView iptvVlanId;

  @NonNull
  public final WanIP6View ipv6Edit;

  @NonNull
  public final ClickableRowItemView name;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView networkDetail;

  @NonNull
  public final ClickableRowItemView pingTest;

  @NonNull
  public final ClickableRowItemView pingTestEnabler;

  @NonNull
  public final LinearLayout pingTestSection;

  @NonNull
  public final WanPPOEView pppoeSection;

  @NonNull
  public final RelayView relay;

  @NonNull
  public final WanStaticIPView staticIpSection;

  @NonNull
  public final ClickableRowItemView type;

  @NonNull
  public final ClickableRowItemView vlanId;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so instances come only from bind, which has already null-checked every looked-up
   * argument; the constructor just stores each one.
   */
  private DialogTriplePlayViewBinding(@NonNull LinearLayout rootView,
      @NonNull ViewWanAdvancedBinding advanced, @NonNull WanDHCPOptionsView dhcpOptionsSection,
      @NonNull WanDHCPView dhcpSection, @NonNull ClickableRowItemView dhcpv4LeaseInfo,
      @NonNull LinearLayout dialog, @NonNull EthernetPortEditView ethernetPortEdit,
      @NonNull ViewWanHwAddressBinding hwAddressSection, @NonNull BlockICMPView icmp,
      @NonNull ClickableRowItemView igmpEnabler, @NonNull ViewWanInternetSpeedBinding internetSpeed,
      @NonNull LinearLayout ipPhoneDetails, @NonNull ClickableRowItemView ipPhoneEnabler,
      @NonNull EthernetPortEditView ipPhoneEthernetPortEdit,
      @NonNull LinearLayout ipPhoneSection, @NonNull ClickableRowItemView ipPhoneVlanId,
      @NonNull LinearLayout iptvDetails, @NonNull ClickableRowItemView iptvEnabler,
      @NonNull EthernetPortEditView iptvEthernetPortEdit, @NonNull LinearLayout iptvSection,
      @NonNull ClickableRowItemView iptvVlanId, @NonNull WanIP6View ipv6Edit,
      @NonNull ClickableRowItemView name, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView networkDetail, @NonNull ClickableRowItemView pingTest,
      @NonNull ClickableRowItemView pingTestEnabler, @NonNull LinearLayout pingTestSection,
      @NonNull WanPPOEView pppoeSection, @NonNull RelayView relay,
      @NonNull WanStaticIPView staticIpSection, @NonNull ClickableRowItemView type,
      @NonNull ClickableRowItemView vlanId, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.advanced = advanced;
    this.dhcpOptionsSection = dhcpOptionsSection;
    this.dhcpSection = dhcpSection;
    this.dhcpv4LeaseInfo = dhcpv4LeaseInfo;
    this.dialog = dialog;
    this.ethernetPortEdit = ethernetPortEdit;
    this.hwAddressSection = hwAddressSection;
    this.icmp = icmp;
    this.igmpEnabler = igmpEnabler;
    this.internetSpeed = internetSpeed;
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
    this.navbar = navbar;
    this.networkDetail = networkDetail;
    this.pingTest = pingTest;
    this.pingTestEnabler = pingTestEnabler;
    this.pingTestSection = pingTestSection;
    this.pppoeSection = pppoeSection;
    this.relay = relay;
    this.staticIpSection = staticIpSection;
    this.type = type;
    this.vlanId = vlanId;
    this.warningBars = warningBars;
  }

  /**
   * Satisfies ViewBinding, so generic code can take the root without knowing the concrete binding
   * type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add it itself.
   */
  @NonNull
  public static DialogTriplePlayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets LayoutInflater build layout parameters for the root from it;
   * attachToParent set to true needs a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static DialogTriplePlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is what bind expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_triple_play_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required child makes bind throw, so a caller of inflate gets either a fully
    // filled binding or an exception.
    return bind(root);
  }

  /**
   * Works on any root that is already inflated, such as one created by a fragment or dialog; the
   * root must be a LinearLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static DialogTriplePlayViewBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it still holds the id of the view that
    // was not found.
    int id;
    // Labeled block: every failed lookup breaks out to the error path after it, and the only
    // normal exit is the return at its end.
    missingId: {
      id = R.id.advanced;
      // findChildViewById searches the views beneath rootView; a null result means the layout has
      // no view with this id, and the generic result is cast to the declared type at the
      // assignment.
      View advanced = ViewBindings.findChildViewById(rootView, id);
      if (advanced == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested bind always receives a real view.
      ViewWanAdvancedBinding binding_advanced = ViewWanAdvancedBinding.bind(advanced);

      id = R.id.dhcp_options_section;
      WanDHCPOptionsView dhcpOptionsSection = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptionsSection == null) {
        break missingId;
      }

      id = R.id.dhcp_section;
      WanDHCPView dhcpSection = ViewBindings.findChildViewById(rootView, id);
      if (dhcpSection == null) {
        break missingId;
      }

      id = R.id.dhcpv4_lease_info;
      ClickableRowItemView dhcpv4LeaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (dhcpv4LeaseInfo == null) {
        break missingId;
      }

      // The root itself serves as the dialog field; there is no id lookup, so this step cannot
      // break out of the block.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ethernet_port_edit;
      EthernetPortEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.hw_address_section;
      View hwAddressSection = ViewBindings.findChildViewById(rootView, id);
      if (hwAddressSection == null) {
        break missingId;
      }
      ViewWanHwAddressBinding binding_hwAddressSection = ViewWanHwAddressBinding.bind(hwAddressSection);

      id = R.id.icmp;
      BlockICMPView icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      id = R.id.igmp_enabler;
      ClickableRowItemView igmpEnabler = ViewBindings.findChildViewById(rootView, id);
      if (igmpEnabler == null) {
        break missingId;
      }

      id = R.id.internet_speed;
      View internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }
      ViewWanInternetSpeedBinding binding_internetSpeed = ViewWanInternetSpeedBinding.bind(internetSpeed);

      id = R.id.ip_phone_details;
      LinearLayout ipPhoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneDetails == null) {
        break missingId;
      }

      id = R.id.ip_phone_enabler;
      ClickableRowItemView ipPhoneEnabler = ViewBindings.findChildViewById(rootView, id);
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
      ClickableRowItemView ipPhoneVlanId = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneVlanId == null) {
        break missingId;
      }

      id = R.id.iptv_details;
      LinearLayout iptvDetails = ViewBindings.findChildViewById(rootView, id);
      if (iptvDetails == null) {
        break missingId;
      }

      id = R.id.iptv_enabler;
      ClickableRowItemView iptvEnabler = ViewBindings.findChildViewById(rootView, id);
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
      ClickableRowItemView iptvVlanId = ViewBindings.findChildViewById(rootView, id);
      if (iptvVlanId == null) {
        break missingId;
      }

      id = R.id.ipv6_edit;
      WanIP6View ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.name;
      ClickableRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.network_detail;
      ClickableRowItemView networkDetail = ViewBindings.findChildViewById(rootView, id);
      if (networkDetail == null) {
        break missingId;
      }

      id = R.id.ping_test;
      ClickableRowItemView pingTest = ViewBindings.findChildViewById(rootView, id);
      if (pingTest == null) {
        break missingId;
      }

      id = R.id.ping_test_enabler;
      ClickableRowItemView pingTestEnabler = ViewBindings.findChildViewById(rootView, id);
      if (pingTestEnabler == null) {
        break missingId;
      }

      id = R.id.ping_test_section;
      LinearLayout pingTestSection = ViewBindings.findChildViewById(rootView, id);
      if (pingTestSection == null) {
        break missingId;
      }

      id = R.id.pppoe_section;
      WanPPOEView pppoeSection = ViewBindings.findChildViewById(rootView, id);
      if (pppoeSection == null) {
        break missingId;
      }

      id = R.id.relay;
      RelayView relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.static_ip_section;
      WanStaticIPView staticIpSection = ViewBindings.findChildViewById(rootView, id);
      if (staticIpSection == null) {
        break missingId;
      }

      id = R.id.type;
      ClickableRowItemView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.vlan_id;
      ClickableRowItemView vlanId = ViewBindings.findChildViewById(rootView, id);
      if (vlanId == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      // warning_bars is the last lookup, so reaching the return below means every check passed.
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; many parameters share
      // a type, so a swapped pair would still compile.
      return new DialogTriplePlayViewBinding((LinearLayout) rootView, binding_advanced,
          dhcpOptionsSection, dhcpSection, dhcpv4LeaseInfo, dialog, ethernetPortEdit,
          binding_hwAddressSection, icmp, igmpEnabler, binding_internetSpeed, ipPhoneDetails,
          ipPhoneEnabler, ipPhoneEthernetPortEdit, ipPhoneSection, ipPhoneVlanId, iptvDetails,
          iptvEnabler, iptvEthernetPortEdit, iptvSection, iptvVlanId, ipv6Edit, name, navbar,
          networkDetail, pingTest, pingTestEnabler, pingTestSection, pppoeSection, relay,
          staticIpSection, type, vlanId, warningBars);
    }
    // Turns the numeric id left over from the failed step into its full resource name, in
    // package:type/entry form, for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; only the first missing view is reported, because the block
    // stops at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
