/*
 * Inflates the WAN dialog layout and finds each child view it needs by id, keeping them as public
 * fields so callers reach every form and row without their own lookups. Both inflate methods end
 * in bind. bind checks the ids in a fixed order and either builds the binding through the private
 * constructor or throws, naming the first id it could not find. The root view is held twice, as
 * the private root returned by getRoot and as the public dialog field, and both are the same
 * LinearLayout. The internet speed block is held as its own nested binding, not as a plain view.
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
import com.zentelor.chancellor.dialogs.network.views.BlockICMPForm;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.dialogs.network.views.LanWifiForm;
import com.zentelor.chancellor.dialogs.network.views.RelayForm;
import com.zentelor.chancellor.dialogs.network.views.StpForm;
import com.zentelor.chancellor.dialogs.network.views.WANTypeSelect;
import com.zentelor.chancellor.dialogs.network.views.WanAdvancedForm;
import com.zentelor.chancellor.dialogs.network.views.WanDHCPOptionsForm;
import com.zentelor.chancellor.dialogs.network.views.WanDNSForm;
import com.zentelor.chancellor.dialogs.network.views.WanIP6Form;
import com.zentelor.chancellor.dialogs.network.views.WanMacAddressForm;
import com.zentelor.chancellor.dialogs.network.views.WanPPPOEForm;
import com.zentelor.chancellor.dialogs.network.views.WanStaticIPForm;
import com.zentelor.chancellor.dialogs.network.views.WanWifiForm;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;
import com.zentelor.chancellor.view.WarningBars;

/**
 * Instances come only from bind, since the constructor is private, and each field is set once and
 * never reassigned.
 */
public final class DialogWanBinding implements ViewBinding {
  /**
   * Same object as the public dialog field; getRoot returns it so callers can attach the whole
   * dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WanAdvancedForm advancedForm;

  @NonNull
  public final ButtonItemView deleteNetwork;

  @NonNull
  public final WanDHCPOptionsForm dhcpOptionsSection;

  /**
   * Not found by id: bind sets it to the root view itself, so it is the dialog's outermost
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final WanDNSForm dnsForm;

  @NonNull
  public final EditableValueRowItemView editName;

  @NonNull
  public final WANTypeSelect editType;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  @NonNull
  public final WanMacAddressForm hwAddressForm;

  @NonNull
  public final BlockICMPForm icmp;

  @NonNull
  public final ClickableRowItemSwitchView igmpEnabler;

  @NonNull
  public final LinearLayout igmpSection;

  /**
   * A binding over the included speed form, not a view; its own fields give access to the views
   * inside that block.
   */
  @NonNull
  public final ViewWanInternetSpeedFormBinding internetSpeed;

  @NonNull
  public final WanIP6Form ipv6Edit;

  @NonNull
  public final LanWifiForm lanWifiForm;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView pingTest;

  @NonNull
  public final ClickableRowItemSwitchView pingTestEnabler;

  @NonNull
  public final LinearLayout pingTestSection;

  @NonNull
  public final WanPPPOEForm pppoeForm;

  @NonNull
  public final RelayForm relay;

  @NonNull
  public final WanStaticIPForm staticIp;

  @NonNull
  public final StpForm stp;

  @NonNull
  public final TextView tipsWifiNotAvailable;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditableValueRowItemView vlanId;

  @NonNull
  public final WanWifiForm wanWifiForm;

  @NonNull
  public final WarningBars warningBars;

  private DialogWanBinding(@NonNull LinearLayout rootView, @NonNull WanAdvancedForm advancedForm,
      @NonNull ButtonItemView deleteNetwork, @NonNull WanDHCPOptionsForm dhcpOptionsSection,
      @NonNull LinearLayout dialog, @NonNull WanDNSForm dnsForm,
      @NonNull EditableValueRowItemView editName, @NonNull WANTypeSelect editType,
      @NonNull EthernetPortEditView ethernetPortEdit, @NonNull WanMacAddressForm hwAddressForm,
      @NonNull BlockICMPForm icmp, @NonNull ClickableRowItemSwitchView igmpEnabler,
      @NonNull LinearLayout igmpSection, @NonNull ViewWanInternetSpeedFormBinding internetSpeed,
      @NonNull WanIP6Form ipv6Edit, @NonNull LanWifiForm lanWifiForm, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView pingTest,
      @NonNull ClickableRowItemSwitchView pingTestEnabler,
      @NonNull LinearLayout pingTestSection, @NonNull WanPPPOEForm pppoeForm,
      @NonNull RelayForm relay, @NonNull WanStaticIPForm staticIp, @NonNull StpForm stp,
      @NonNull TextView tipsWifiNotAvailable, @NonNull TextView title,
      @NonNull EditableValueRowItemView vlanId, @NonNull WanWifiForm wanWifiForm,
      @NonNull WarningBars warningBars) {
    // Plain assignment only; bind has already checked every argument for null, so no check is
    // repeated here.
    this.rootView = rootView;
    this.advancedForm = advancedForm;
    this.deleteNetwork = deleteNetwork;
    this.dhcpOptionsSection = dhcpOptionsSection;
    this.dialog = dialog;
    this.dnsForm = dnsForm;
    this.editName = editName;
    this.editType = editType;
    this.ethernetPortEdit = ethernetPortEdit;
    this.hwAddressForm = hwAddressForm;
    this.icmp = icmp;
    this.igmpEnabler = igmpEnabler;
    this.igmpSection = igmpSection;
    this.internetSpeed = internetSpeed;
    this.ipv6Edit = ipv6Edit;
    this.lanWifiForm = lanWifiForm;
    this.navbar = navbar;
    this.pingTest = pingTest;
    this.pingTestEnabler = pingTestEnabler;
    this.pingTestSection = pingTestSection;
    this.pppoeForm = pppoeForm;
    this.relay = relay;
    this.staticIp = staticIp;
    this.stp = stp;
    this.tipsWifiNotAvailable = tipsWifiNotAvailable;
    this.title = title;
    this.vlanId = vlanId;
    this.wanWifiForm = wanWifiForm;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent can supply layout params while the add is
    // done below. This way root is the inflated layout itself, which bind needs, and not the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.dialog_wan, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView is called on
    // null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException if any required id is absent, and with ClassCastException if
   * rootView is not a LinearLayout.
   */
  @NonNull
  public static DialogWanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before searching, so after a break the variable holds exactly the id
    // that failed. For example, if advanced_form is found but delete_network is not, id is
    // R.id.delete_network and no later view is searched.
    missingId: {
      id = R.id.advanced_form;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself,
      // which is why dialog below is taken by casting the root instead.
      WanAdvancedForm advancedForm = ViewBindings.findChildViewById(rootView, id);
      if (advancedForm == null) {
        break missingId;
      }

      id = R.id.delete_network;
      ButtonItemView deleteNetwork = ViewBindings.findChildViewById(rootView, id);
      if (deleteNetwork == null) {
        break missingId;
      }

      id = R.id.dhcp_options_section;
      WanDHCPOptionsForm dhcpOptionsSection = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptionsSection == null) {
        break missingId;
      }

      // This cast comes after three lookups, so a missing advanced_form, delete_network or
      // dhcp_options_section is reported before a wrong root type would be.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dns_form;
      WanDNSForm dnsForm = ViewBindings.findChildViewById(rootView, id);
      if (dnsForm == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditableValueRowItemView editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_type;
      WANTypeSelect editType = ViewBindings.findChildViewById(rootView, id);
      if (editType == null) {
        break missingId;
      }

      id = R.id.ethernet_port_edit;
      EthernetPortEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.hw_address_form;
      WanMacAddressForm hwAddressForm = ViewBindings.findChildViewById(rootView, id);
      if (hwAddressForm == null) {
        break missingId;
      }

      id = R.id.icmp;
      BlockICMPForm icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      id = R.id.igmp_enabler;
      ClickableRowItemSwitchView igmpEnabler = ViewBindings.findChildViewById(rootView, id);
      if (igmpEnabler == null) {
        break missingId;
      }

      id = R.id.igmp_section;
      LinearLayout igmpSection = ViewBindings.findChildViewById(rootView, id);
      if (igmpSection == null) {
        break missingId;
      }

      id = R.id.internet_speed;
      // Found as a plain View because the included layout is wrapped in its own binding on the
      // next step.
      View internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }
      // Hands the found view to the nested binding's bind; any failure inside that call comes from
      // there, not through the missingId path here.
      ViewWanInternetSpeedFormBinding binding_internetSpeed = ViewWanInternetSpeedFormBinding.bind(internetSpeed);

      id = R.id.ipv6_edit;
      WanIP6Form ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.lan_wifi_form;
      LanWifiForm lanWifiForm = ViewBindings.findChildViewById(rootView, id);
      if (lanWifiForm == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.ping_test;
      ClickableRowItemView pingTest = ViewBindings.findChildViewById(rootView, id);
      if (pingTest == null) {
        break missingId;
      }

      id = R.id.ping_test_enabler;
      ClickableRowItemSwitchView pingTestEnabler = ViewBindings.findChildViewById(rootView, id);
      if (pingTestEnabler == null) {
        break missingId;
      }

      id = R.id.ping_test_section;
      LinearLayout pingTestSection = ViewBindings.findChildViewById(rootView, id);
      if (pingTestSection == null) {
        break missingId;
      }

      id = R.id.pppoe_form;
      WanPPPOEForm pppoeForm = ViewBindings.findChildViewById(rootView, id);
      if (pppoeForm == null) {
        break missingId;
      }

      id = R.id.relay;
      RelayForm relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.static_ip;
      WanStaticIPForm staticIp = ViewBindings.findChildViewById(rootView, id);
      if (staticIp == null) {
        break missingId;
      }

      id = R.id.stp;
      StpForm stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
        break missingId;
      }

      id = R.id.tips_wifi_not_available;
      TextView tipsWifiNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tipsWifiNotAvailable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vlan_id;
      EditableValueRowItemView vlanId = ViewBindings.findChildViewById(rootView, id);
      if (vlanId == null) {
        break missingId;
      }

      id = R.id.wan_wifi_form;
      WanWifiForm wanWifiForm = ViewBindings.findChildViewById(rootView, id);
      if (wanWifiForm == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here, which cannot fail
      // because the earlier cast of the same object already passed.
      return new DialogWanBinding((LinearLayout) rootView, advancedForm, deleteNetwork,
          dhcpOptionsSection, dialog, dnsForm, editName, editType, ethernetPortEdit, hwAddressForm,
          icmp, igmpEnabler, igmpSection, binding_internetSpeed, ipv6Edit, lanWifiForm, navbar,
          pingTest, pingTestEnabler, pingTestSection, pppoeForm, relay, staticIp, stp,
          tipsWifiNotAvailable, title, vlanId, wanWifiForm, warningBars);
    }
    // getResourceName turns the numeric id into its readable resource name for the message; it
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view, whatever its type, produces this one exception type with the failing
    // id's name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
