/*
 * Inflates the LAN settings dialog layout and gathers typed references to its 21 required child
 * views, from plain titles and editable rows to custom forms for DHCP, IPv6, relay, STP, ICMP
 * blocking, the VLAN id, Ethernet ports and Wi-Fi. Each field holds a view directly; no included
 * layout is wrapped in a nested binding. Both inflate overloads end in bind, which may also be
 * used on a root inflated elsewhere. bind checks the children one by one, stops at the first
 * missing id and throws NullPointerException naming it, so any binding it returns has no null
 * field. dialog is the root LinearLayout under a second name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.BlockICMPForm;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.dialogs.network.views.LANTemplateSelect;
import com.zentelor.chancellor.dialogs.network.views.LANTypeSelect;
import com.zentelor.chancellor.dialogs.network.views.LanDHCPServerForm;
import com.zentelor.chancellor.dialogs.network.views.LanIP6Form;
import com.zentelor.chancellor.dialogs.network.views.LanWifiForm;
import com.zentelor.chancellor.dialogs.network.views.RelayForm;
import com.zentelor.chancellor.dialogs.network.views.StpForm;
import com.zentelor.chancellor.dialogs.network.views.VLANIDEditText;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogLanBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as dialog, since bind passes the same cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedTitle;

  @NonNull
  public final LANTemplateSelect chooseTemplate;

  @NonNull
  public final ButtonItemView deleteNetwork;

  @NonNull
  public final ClickableRowItemSwitchView dhcpServer;

  @NonNull
  public final LanDHCPServerForm dhcpServerForm;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  @NonNull
  public final BlockICMPForm icmp;

  @NonNull
  public final EditableValueRowItemView ipv4;

  @NonNull
  public final LanIP6Form ipv6Edit;

  @NonNull
  public final EditableValueRowItemView name;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final RelayForm relay;

  /**
   * A plain RelativeLayout rather than a custom view; the declared type must match the layout
   * element, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout resetIp;

  @NonNull
  public final StpForm stp;

  @NonNull
  public final EditableValueRowItemView subnetMask;

  @NonNull
  public final TextView tipsWifiNotAvailable;

  @NonNull
  public final LANTypeSelect type;

  @NonNull
  public final VLANIDEditText vlanId;

  @NonNull
  public final WarningBars warningBars;

  @NonNull
  public final LanWifiForm wifiForm;

  /**
   * Private, so instances come only from bind once every argument has been checked. Three
   * parameters are EditableValueRowItemView (ipv4, name, subnetMask) and three are TextView
   * (advancedTitle, pageTitle, tipsWifiNotAvailable), so their order here must match the call in
   * bind.
   */
  private DialogLanBinding(@NonNull LinearLayout rootView, @NonNull TextView advancedTitle,
      @NonNull LANTemplateSelect chooseTemplate, @NonNull ButtonItemView deleteNetwork,
      @NonNull ClickableRowItemSwitchView dhcpServer, @NonNull LanDHCPServerForm dhcpServerForm,
      @NonNull LinearLayout dialog, @NonNull EthernetPortEditView ethernetPortEdit,
      @NonNull BlockICMPForm icmp, @NonNull EditableValueRowItemView ipv4,
      @NonNull LanIP6Form ipv6Edit, @NonNull EditableValueRowItemView name,
      @NonNull EditNavBar navbar, @NonNull TextView pageTitle, @NonNull RelayForm relay,
      @NonNull RelativeLayout resetIp, @NonNull StpForm stp,
      @NonNull EditableValueRowItemView subnetMask, @NonNull TextView tipsWifiNotAvailable,
      @NonNull LANTypeSelect type, @NonNull VLANIDEditText vlanId,
      @NonNull WarningBars warningBars, @NonNull LanWifiForm wifiForm) {
    this.rootView = rootView;
    this.advancedTitle = advancedTitle;
    this.chooseTemplate = chooseTemplate;
    this.deleteNetwork = deleteNetwork;
    this.dhcpServer = dhcpServer;
    this.dhcpServerForm = dhcpServerForm;
    this.dialog = dialog;
    this.ethernetPortEdit = ethernetPortEdit;
    this.icmp = icmp;
    this.ipv4 = ipv4;
    this.ipv6Edit = ipv6Edit;
    this.name = name;
    this.navbar = navbar;
    this.pageTitle = pageTitle;
    this.relay = relay;
    this.resetIp = resetIp;
    this.stp = stp;
    this.subnetMask = subnetMask;
    this.tipsWifiNotAvailable = tipsWifiNotAvailable;
    this.type = type;
    this.vlanId = vlanId;
    this.warningBars = warningBars;
    this.wifiForm = wifiForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the layout's own root; attaching happens below
    // if requested.
    View root = inflater.inflate(R.layout.dialog_lan, parent, false);
    // A true flag needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path goes through bind, so the same missing-view check applies however the
    // binding is made.
    return bind(root);
  }

  @NonNull
  public static DialogLanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed check jumps out of this labeled block to the error path below with id still set
    // to the view that was missing.
    missingId: {
      // Lookups run in the alphabetical order of the field names, with dialog taken at its place
      // in that order; this order decides which id is reported when several views are missing.
      id = R.id.advanced_title;
      TextView advancedTitle = ViewBindings.findChildViewById(rootView, id);
      if (advancedTitle == null) {
        break missingId;
      }

      id = R.id.choose_template;
      LANTemplateSelect chooseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (chooseTemplate == null) {
        break missingId;
      }

      id = R.id.delete_network;
      ButtonItemView deleteNetwork = ViewBindings.findChildViewById(rootView, id);
      if (deleteNetwork == null) {
        break missingId;
      }

      id = R.id.dhcp_server;
      ClickableRowItemSwitchView dhcpServer = ViewBindings.findChildViewById(rootView, id);
      if (dhcpServer == null) {
        break missingId;
      }

      id = R.id.dhcp_server_form;
      LanDHCPServerForm dhcpServerForm = ViewBindings.findChildViewById(rootView, id);
      if (dhcpServerForm == null) {
        break missingId;
      }

      // This cast runs only after the first five lookups succeed, so a root that is not a
      // LinearLayout but has those five children fails here with ClassCastException; if any of
      // them is missing, the missing-view error comes first.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ethernet_port_edit;
      EthernetPortEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.icmp;
      BlockICMPForm icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      // ipv4, name and subnetMask share one row type and are told apart only by their ids.
      id = R.id.ipv4;
      EditableValueRowItemView ipv4 = ViewBindings.findChildViewById(rootView, id);
      if (ipv4 == null) {
        break missingId;
      }

      id = R.id.ipv6_edit;
      LanIP6Form ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.name;
      EditableValueRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.relay;
      RelayForm relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.reset_ip;
      RelativeLayout resetIp = ViewBindings.findChildViewById(rootView, id);
      if (resetIp == null) {
        break missingId;
      }

      id = R.id.stp;
      StpForm stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      EditableValueRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      // Looked up like the others, so this text view must exist in the layout even though it is
      // only a notice.
      id = R.id.tips_wifi_not_available;
      TextView tipsWifiNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tipsWifiNotAvailable == null) {
        break missingId;
      }

      id = R.id.type;
      LANTypeSelect type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.vlan_id;
      VLANIDEditText vlanId = ViewBindings.findChildViewById(rootView, id);
      if (vlanId == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      id = R.id.wifi_form;
      LanWifiForm wifiForm = ViewBindings.findChildViewById(rootView, id);
      if (wifiForm == null) {
        break missingId;
      }

      // Argument order mirrors the constructor; swapping two of the same type, such as ipv4 and
      // subnetMask, would still compile but bind the wrong view.
      return new DialogLanBinding((LinearLayout) rootView, advancedTitle, chooseTemplate,
          deleteNetwork, dhcpServer, dhcpServerForm, dialog, ethernetPortEdit, icmp, ipv4, ipv6Edit,
          name, navbar, pageTitle, relay, resetIp, stp, subnetMask, tipsWifiNotAvailable, type,
          vlanId, warningBars, wifiForm);
    }
    // Reports the full resource name, e.g. "com.zentelor.chancellor:id/vlan_id".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing page_title with every earlier view present gives a message ending in page_title's
    // resource name; the views after it are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
