/*
 * Binds the dialog_wan_view layout to one final field per child: custom section views for DHCP,
 * static IP, PPPoE, IPv6, Wi-Fi and similar settings, clickable rows, two LinearLayout sections,
 * warning bars, and four included layouts wrapped in their own bindings. inflate creates the tree
 * and hands it to bind, which resolves the children in one fixed, alphabetical order and calls the
 * private constructor only after every lookup succeeds. Any absent id aborts the whole bind with
 * an exception naming that id, so a created instance always has all fields set.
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
import com.zentelor.chancellor.dialogs.network.views.LanWifiView;
import com.zentelor.chancellor.dialogs.network.views.RelayView;
import com.zentelor.chancellor.dialogs.network.views.StpView;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPOptionsView;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPView;
import com.zentelor.chancellor.dialogs.network.views.WanIP6View;
import com.zentelor.chancellor.dialogs.network.views.WanPPOEView;
import com.zentelor.chancellor.dialogs.network.views.WanStaticIPView;
import com.zentelor.chancellor.dialogs.network.views.WanWifiView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogWanViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included advanced layout; its views are reached through this object,
   * not directly on the dialog.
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
   * The root LinearLayout itself, identical to rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  /**
   * Like advanced and internetSpeed, a nested binding built by the included layout's own bind from
   * the view with id hw_address_section.
   */
  @NonNull
  public final ViewWanHwAddressBinding hwAddressSection;

  @NonNull
  public final BlockICMPView icmp;

  @NonNull
  public final ClickableRowItemView igmpEnabler;

  /**
   * A child container found by id, distinct from the root; the same holds for pingTestSection.
   */
  @NonNull
  public final LinearLayout igmpSection;

  @NonNull
  public final ViewWanInternetSpeedBinding internetSpeed;

  @NonNull
  public final WanIP6View ipv6Edit;

  @NonNull
  public final LanWifiView lanWifiView;

  @NonNull
  public final ClickableRowItemView name;

  /**
   * Typed as NavigatorEditBinding because the navbar id marks an included layout, bound through
   * its own binding class.
   */
  @NonNull
  public final NavigatorEditBinding navbar;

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
  public final StpView stp;

  @NonNull
  public final ClickableRowItemView type;

  @NonNull
  public final ClickableRowItemView vlanId;

  @NonNull
  public final WanWifiView wanWifiView;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Arguments are positional and many share the ClickableRowItemView type, so swapping two of them
   * in the call from bind would still compile but bind the wrong rows; keep the order in step with
   * the return statement in bind.
   */
  private DialogWanViewBinding(@NonNull LinearLayout rootView,
      @NonNull ViewWanAdvancedBinding advanced, @NonNull WanDHCPOptionsView dhcpOptionsSection,
      @NonNull WanDHCPView dhcpSection, @NonNull ClickableRowItemView dhcpv4LeaseInfo,
      @NonNull LinearLayout dialog, @NonNull EthernetPortEditView ethernetPortEdit,
      @NonNull ViewWanHwAddressBinding hwAddressSection, @NonNull BlockICMPView icmp,
      @NonNull ClickableRowItemView igmpEnabler, @NonNull LinearLayout igmpSection,
      @NonNull ViewWanInternetSpeedBinding internetSpeed, @NonNull WanIP6View ipv6Edit,
      @NonNull LanWifiView lanWifiView, @NonNull ClickableRowItemView name,
      @NonNull NavigatorEditBinding navbar, @NonNull ClickableRowItemView networkDetail,
      @NonNull ClickableRowItemView pingTest, @NonNull ClickableRowItemView pingTestEnabler,
      @NonNull LinearLayout pingTestSection, @NonNull WanPPOEView pppoeSection,
      @NonNull RelayView relay, @NonNull WanStaticIPView staticIpSection, @NonNull StpView stp,
      @NonNull ClickableRowItemView type, @NonNull ClickableRowItemView vlanId,
      @NonNull WanWifiView wanWifiView, @NonNull WarningBars warningBars) {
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
    this.igmpSection = igmpSection;
    this.internetSpeed = internetSpeed;
    this.ipv6Edit = ipv6Edit;
    this.lanWifiView = lanWifiView;
    this.name = name;
    this.navbar = navbar;
    this.networkDetail = networkDetail;
    this.pingTest = pingTest;
    this.pingTestEnabler = pingTestEnabler;
    this.pingTestSection = pingTestSection;
    this.pppoeSection = pppoeSection;
    this.relay = relay;
    this.staticIpSection = staticIpSection;
    this.stp = stp;
    this.type = type;
    this.vlanId = vlanId;
    this.wanWifiView = wanWifiView;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens below and needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wan_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanViewBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      // Children are checked in alphabetical order of their ids; for example, with both ping_test
      // and stp absent the error names ping_test, because it comes first and the block exits
      // there.
      id = R.id.advanced;
      View advanced = ViewBindings.findChildViewById(rootView, id);
      if (advanced == null) {
        break missingId;
      }
      // Built as soon as the included view is found, so anything thrown by the nested bind comes
      // before the remaining ids are checked.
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

      // The cast sits after four lookups, so a root of the wrong type only raises
      // ClassCastException once advanced through dhcpv4_lease_info have been found.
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
      // Same pattern as advanced: the included view is fetched untyped and its children bound by
      // ViewWanHwAddressBinding.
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

      id = R.id.igmp_section;
      // A view with this id that is not a LinearLayout gets past the null check but throws
      // ClassCastException on this assignment, from the generic return type.
      LinearLayout igmpSection = ViewBindings.findChildViewById(rootView, id);
      if (igmpSection == null) {
        break missingId;
      }

      id = R.id.internet_speed;
      View internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }
      // Resolved before ipv6_edit and the later ids, so its nested bind runs midway through the
      // sequence.
      ViewWanInternetSpeedBinding binding_internetSpeed = ViewWanInternetSpeedBinding.bind(internetSpeed);

      id = R.id.ipv6_edit;
      WanIP6View ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.lan_wifi_view;
      LanWifiView lanWifiView = ViewBindings.findChildViewById(rootView, id);
      if (lanWifiView == null) {
        break missingId;
      }

      id = R.id.name;
      ClickableRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navbar;
      View navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      // The last nested binding; every later lookup is a direct typed view.
      NavigatorEditBinding binding_navbar = NavigatorEditBinding.bind(navbar);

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

      id = R.id.stp;
      StpView stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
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

      // Each lookup sets id first, so the throw below reports the right name if this one is
      // absent.
      id = R.id.wan_wifi_view;
      WanWifiView wanWifiView = ViewBindings.findChildViewById(rootView, id);
      if (wanWifiView == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      // Last check; reaching the return below means all 26 looked-up ids were resolved.
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // rootView and dialog both receive the root; the included views are passed as their
      // bindings, never as raw views.
      return new DialogWanViewBinding((LinearLayout) rootView, binding_advanced,
          dhcpOptionsSection, dhcpSection, dhcpv4LeaseInfo, dialog, ethernetPortEdit,
          binding_hwAddressSection, icmp, igmpEnabler, igmpSection, binding_internetSpeed,
          ipv6Edit, lanWifiView, name, binding_navbar, networkDetail, pingTest,
          pingTestEnabler, pingTestSection, pppoeSection, relay, staticIpSection, stp, type,
          vlanId, wanWifiView, warningBars);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // package:type/entry string, such as one ending in id/ping_test.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
