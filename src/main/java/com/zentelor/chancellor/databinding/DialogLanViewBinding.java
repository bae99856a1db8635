/*
 * Binds the views of the dialog_lan_view layout to typed fields, so callers reach each row and
 * editor without repeated id lookups. Callers either inflate the layout through one of the two
 * inflate methods, which always finish in bind, or call bind on a view tree they already hold.
 * bind looks up twenty-four child views in a fixed order and uses the root itself as both rootView
 * and dialog. Only then does it run the private constructor, so a returned binding never holds a
 * null field. The first id that cannot be found stops the walk and becomes a NullPointerException
 * naming that id.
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
import com.zentelor.chancellor.dialogs.network.views.BlockICMPView;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;
import com.zentelor.chancellor.dialogs.network.views.LanDHCPOptionsView;
import com.zentelor.chancellor.dialogs.network.views.LanIP6View;
import com.zentelor.chancellor.dialogs.network.views.LanWifiView;
import com.zentelor.chancellor.dialogs.network.views.RelayView;
import com.zentelor.chancellor.dialogs.network.views.StpView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogLanViewBinding implements ViewBinding {
  /**
   * The LinearLayout at the top of the tree passed to bind. bind casts the root to this type, so a
   * layout whose root is another view type fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedTitle;

  @NonNull
  public final LanDHCPOptionsView dhcpOptions;

  @NonNull
  public final ClickableRowItemView dhcpServer;

  @NonNull
  public final LinearLayout dhcpServerContainer;

  /**
   * Holds the same object as rootView, because bind assigns both from the one cast of the root. No
   * id lookup backs this field.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView dns1;

  @NonNull
  public final ClickableRowItemView dns2;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  @NonNull
  public final BlockICMPView icmp;

  @NonNull
  public final ClickableRowItemView ipEnd;

  @NonNull
  public final ClickableRowItemView ipStart;

  @NonNull
  public final ClickableRowItemView ipv4;

  @NonNull
  public final LanIP6View ipv6Edit;

  @NonNull
  public final LanWifiView lanWifiView;

  @NonNull
  public final ClickableRowItemView leaseTime;

  @NonNull
  public final ClickableRowItemView name;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView networkDetail;

  @NonNull
  public final RelayView relay;

  @NonNull
  public final ClickableRowItemView searchDomain;

  @NonNull
  public final StpView stp;

  @NonNull
  public final ClickableRowItemView subnetMask;

  @NonNull
  public final ClickableRowItemView type;

  @NonNull
  public final ClickableRowItemView vlanId;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private and called only from bind, which passes views it has already checked for null, in the
   * same order as the fields.
   */
  private DialogLanViewBinding(@NonNull LinearLayout rootView, @NonNull TextView advancedTitle,
      @NonNull LanDHCPOptionsView dhcpOptions, @NonNull ClickableRowItemView dhcpServer,
      @NonNull LinearLayout dhcpServerContainer, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView dns1, @NonNull ClickableRowItemView dns2,
      @NonNull EthernetPortEditView ethernetPortEdit, @NonNull BlockICMPView icmp,
      @NonNull ClickableRowItemView ipEnd, @NonNull ClickableRowItemView ipStart,
      @NonNull ClickableRowItemView ipv4, @NonNull LanIP6View ipv6Edit,
      @NonNull LanWifiView lanWifiView, @NonNull ClickableRowItemView leaseTime,
      @NonNull ClickableRowItemView name, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView networkDetail, @NonNull RelayView relay,
      @NonNull ClickableRowItemView searchDomain, @NonNull StpView stp,
      @NonNull ClickableRowItemView subnetMask, @NonNull ClickableRowItemView type,
      @NonNull ClickableRowItemView vlanId, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.advancedTitle = advancedTitle;
    this.dhcpOptions = dhcpOptions;
    this.dhcpServer = dhcpServer;
    this.dhcpServerContainer = dhcpServerContainer;
    this.dialog = dialog;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.ethernetPortEdit = ethernetPortEdit;
    this.icmp = icmp;
    this.ipEnd = ipEnd;
    this.ipStart = ipStart;
    this.ipv4 = ipv4;
    this.ipv6Edit = ipv6Edit;
    this.lanWifiView = lanWifiView;
    this.leaseTime = leaseTime;
    this.name = name;
    this.navbar = navbar;
    this.networkDetail = networkDetail;
    this.relay = relay;
    this.searchDomain = searchDomain;
    this.stp = stp;
    this.subnetMask = subnetMask;
    this.type = type;
    this.vlanId = vlanId;
    this.warningBars = warningBars;
  }

  /**
   * Returns the root LinearLayout that bind received, the view to place in a window or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout params are not built for any
   * parent.
   */
  @NonNull
  public static DialogLanViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates dialog_lan_view and binds it. An attachToRoot of true needs a non-null parent,
   * because the addView call dereferences it.
   */
  @NonNull
  public static DialogLanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing parent with false lets the inflater build layout params that suit the parent while
    // leaving attaching to the explicit addView below, so the root is added at most once.
    View root = inflater.inflate(R.layout.dialog_lan_view, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    // A freshly inflated root goes through the same checks as a tree a caller supplies.
    return bind(root);
  }

  /**
   * Walks the tree under rootView, checking each required id in turn. rootView must be a
   * LinearLayout, and the layout must contain every id below, or the method throws.
   */
  @NonNull
  public static DialogLanViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id is declared outside the labeled block so the code after it can read the last value
    // assigned. Every break follows an assignment, so that value is always the id whose lookup
    // failed.
    missingId: {
      id = R.id.advanced_title;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null rather
      // than throwing when no view carries the id, which is what each null check relies on.
      TextView advancedTitle = ViewBindings.findChildViewById(rootView, id);
      if (advancedTitle == null) {
        break missingId;
      }

      id = R.id.dhcp_options;
      LanDHCPOptionsView dhcpOptions = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptions == null) {
        break missingId;
      }

      id = R.id.dhcp_server;
      ClickableRowItemView dhcpServer = ViewBindings.findChildViewById(rootView, id);
      if (dhcpServer == null) {
        break missingId;
      }

      id = R.id.dhcp_server_container;
      LinearLayout dhcpServerContainer = ViewBindings.findChildViewById(rootView, id);
      if (dhcpServerContainer == null) {
        break missingId;
      }

      // The root itself serves as dialog, with no lookup. This cast comes after four lookups, so a
      // tree missing advanced_title reports that id before a wrong root type can throw
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dns1;
      ClickableRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns2;
      ClickableRowItemView dns2 = ViewBindings.findChildViewById(rootView, id);
      if (dns2 == null) {
        break missingId;
      }

      id = R.id.ethernet_port_edit;
      EthernetPortEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.icmp;
      BlockICMPView icmp = ViewBindings.findChildViewById(rootView, id);
      if (icmp == null) {
        break missingId;
      }

      id = R.id.ip_end;
      ClickableRowItemView ipEnd = ViewBindings.findChildViewById(rootView, id);
      if (ipEnd == null) {
        break missingId;
      }

      id = R.id.ip_start;
      ClickableRowItemView ipStart = ViewBindings.findChildViewById(rootView, id);
      if (ipStart == null) {
        break missingId;
      }

      id = R.id.ipv4;
      ClickableRowItemView ipv4 = ViewBindings.findChildViewById(rootView, id);
      if (ipv4 == null) {
        break missingId;
      }

      id = R.id.ipv6_edit;
      LanIP6View ipv6Edit = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Edit == null) {
        break missingId;
      }

      id = R.id.lan_wifi_view;
      LanWifiView lanWifiView = ViewBindings.findChildViewById(rootView, id);
      if (lanWifiView == null) {
        break missingId;
      }

      id = R.id.lease_time;
      ClickableRowItemView leaseTime = ViewBindings.findChildViewById(rootView, id);
      if (leaseTime == null) {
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

      id = R.id.relay;
      RelayView relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.search_domain;
      ClickableRowItemView searchDomain = ViewBindings.findChildViewById(rootView, id);
      if (searchDomain == null) {
        break missingId;
      }

      id = R.id.stp;
      StpView stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      ClickableRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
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
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast repeats the one made for
      // dialog, so rootView and dialog receive the same object.
      return new DialogLanViewBinding((LinearLayout) rootView, advancedTitle, dhcpOptions,
          dhcpServer, dhcpServerContainer, dialog, dns1, dns2, ethernetPortEdit, icmp, ipEnd,
          ipStart, ipv4, ipv6Edit, lanWifiView, leaseTime, name, navbar, networkDetail, relay,
          searchDomain, stp, subnetMask, type, vlanId, warningBars);
    }
    // getResourceName yields package:type/entry, so a missing dns2 gives "Missing required view
    // with ID: com.zentelor.chancellor:id/dns2".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that wants to handle a layout lacking a
    // required view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
