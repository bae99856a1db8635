/*
 * Binds the views of the dialog_triple_play layout: the two inflate methods build the view tree
 * and hand its root to bind, which looks up every required child by id and then calls the private
 * constructor that stores them. The root must be a LinearLayout, and it is exposed both as
 * getRoot() and as the dialog field. The internet_speed child is not kept as a plain view but
 * wrapped in its own ViewWanInternetSpeedFormBinding. If any required id is absent under the root,
 * bind throws a NullPointerException naming that resource, so a binding object never holds a null
 * field.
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
 * Each public field is a final reference into one inflated tree, so a binding is tied to that tree
 * and must be rebuilt through bind or inflate if the layout is inflated again.
 */
public final class DialogTriplePlayBinding implements ViewBinding {
  /**
   * The same object as the dialog field; bind passes rootView, cast to LinearLayout, for both.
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
   * Not looked up by id: bind sets it to the root view itself, so it and getRoot() return the same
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
   * Unlike the other fields this is a nested binding, not a View; reach the included view through
   * internetSpeed.getRoot() and its own children through its fields.
   */
  @NonNull
  public final ViewWanInternetSpeedFormBinding internetSpeed;

  @NonNull
  public final LinearLayout ipPhoneDetails;

  @NonNull
  public final ClickableRowItemSwitchView ipPhoneEnabler;

  @NonNull
  public final EthernetPortEditView ipPhoneEthernetPortEdit;

  @NonNull
  public final EditableValueRowItemView ipPhoneVlanId;

  @NonNull
  public final LinearLayout iptvDetails;

  @NonNull
  public final ClickableRowItemSwitchView iptvEnabler;

  @NonNull
  public final EthernetPortEditView iptvEthernetPortEdit;

  @NonNull
  public final EditableValueRowItemView iptvVlanId;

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

  /**
   * Private, so bind is the only way to build an instance; the argument list in bind's call must
   * line up with this parameter order, because several parameters share a type (four
   * EditableValueRowItemView, three EthernetPortEditView, four ClickableRowItemSwitchView), so a
   * swap would still compile.
   */
  private DialogTriplePlayBinding(@NonNull LinearLayout rootView,
      @NonNull WanAdvancedForm advancedForm, @NonNull ButtonItemView deleteNetwork,
      @NonNull WanDHCPOptionsForm dhcpOptionsSection, @NonNull LinearLayout dialog,
      @NonNull WanDNSForm dnsForm, @NonNull EditableValueRowItemView editName,
      @NonNull WANTypeSelect editType, @NonNull EthernetPortEditView ethernetPortEdit,
      @NonNull WanMacAddressForm hwAddressForm, @NonNull BlockICMPForm icmp,
      @NonNull ClickableRowItemSwitchView igmpEnabler, @NonNull LinearLayout igmpSection,
      @NonNull ViewWanInternetSpeedFormBinding internetSpeed,
      @NonNull LinearLayout ipPhoneDetails, @NonNull ClickableRowItemSwitchView ipPhoneEnabler,
      @NonNull EthernetPortEditView ipPhoneEthernetPortEdit,
      @NonNull EditableValueRowItemView ipPhoneVlanId, @NonNull LinearLayout iptvDetails,
      @NonNull ClickableRowItemSwitchView iptvEnabler,
      @NonNull EthernetPortEditView iptvEthernetPortEdit,
      @NonNull EditableValueRowItemView iptvVlanId, @NonNull WanIP6Form ipv6Edit,
      @NonNull LanWifiForm lanWifiForm, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView pingTest,
      @NonNull ClickableRowItemSwitchView pingTestEnabler, @NonNull LinearLayout pingTestSection,
      @NonNull WanPPPOEForm pppoeForm, @NonNull RelayForm relay,
      @NonNull WanStaticIPForm staticIp, @NonNull StpForm stp,
      @NonNull TextView tipsWifiNotAvailable, @NonNull TextView title,
      @NonNull EditableValueRowItemView vlanId, @NonNull WanWifiForm wanWifiForm,
      @NonNull WarningBars warningBars) {
    // Each assignment copies one parameter into the field of the same name, with no checks here;
    // non-null values are guaranteed only because bind rejects every missing view before calling.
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
    this.ipPhoneDetails = ipPhoneDetails;
    this.ipPhoneEnabler = ipPhoneEnabler;
    this.ipPhoneEthernetPortEdit = ipPhoneEthernetPortEdit;
    this.ipPhoneVlanId = ipPhoneVlanId;
    this.iptvDetails = iptvDetails;
    this.iptvEnabler = iptvEnabler;
    this.iptvEthernetPortEdit = iptvEthernetPortEdit;
    this.iptvVlanId = iptvVlanId;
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
    // Returns the LinearLayout that bind received, whether it came from inflate or from a caller's
    // existing view.
    return rootView;
  }

  @NonNull
  public static DialogTriplePlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container from which to build layout params, so the
    // layout's root layout_* attributes do not take effect until the caller adds the root to a
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally attaches it; passing attachToParent as true with a null
   * parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static DialogTriplePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root rather than the parent;
    // the parent, if any, is still used to build the root's layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_triple_play, parent, false);
    if (attachToParent) {
      // Adding the root here, after inflating with false, keeps the returned value equal to the
      // layout root that bind needs, even when attaching.
      parent.addView(root);
    }
    // Any missing child makes bind throw, so a broken layout surfaces here rather than later as a
    // null field.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout, or the cast for dialog throws a
   * ClassCastException; each child is found by searching under rootView, and a view with the right
   * id but a different class also throws a ClassCastException at its assignment.
   */
  @NonNull
  public static DialogTriplePlayBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup currently in progress, so after a break it names exactly the view
    // that was not found.
    int id;
    // Every break out of this labeled block skips the return and lands on the throw after it;
    // checks run in field order, so with several ids missing only the first one checked is
    // reported.
    missingId: {
      id = R.id.advancedForm;
      WanAdvancedForm advancedForm = ViewBindings.findChildViewById(rootView, id);
      if (advancedForm == null) {
        break missingId;
      }

      id = R.id.deleteNetwork;
      ButtonItemView deleteNetwork = ViewBindings.findChildViewById(rootView, id);
      if (deleteNetwork == null) {
        break missingId;
      }

      id = R.id.dhcpOptionsSection;
      WanDHCPOptionsForm dhcpOptionsSection = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptionsSection == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById looks below rootView and the
      // root is the dialog container itself.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dnsForm;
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

      id = R.id.ethernetPortEdit;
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
      // Fetched as a plain View because its type is not used here; the nested binding below does
      // the typed lookups.
      View internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children and can throw its own
      // missing-view exception, which surfaces from this bind unchanged.
      ViewWanInternetSpeedFormBinding binding_internetSpeed = ViewWanInternetSpeedFormBinding.bind(internetSpeed);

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

      id = R.id.ip_phone_ethernetPortEdit;
      EthernetPortEditView ipPhoneEthernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ipPhoneEthernetPortEdit == null) {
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

      id = R.id.iptv_ethernetPortEdit;
      EthernetPortEditView iptvEthernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (iptvEthernetPortEdit == null) {
        break missingId;
      }

      id = R.id.iptv_vlan_id;
      EditableValueRowItemView iptvVlanId = ViewBindings.findChildViewById(rootView, id);
      if (iptvVlanId == null) {
        break missingId;
      }

      id = R.id.ipv6Edit;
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

      // ping_test and ping_test_enabler are separate views with separate ids; both must exist even
      // though they share the ping_test_section container id prefix.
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

      id = R.id.pppoeForm;
      WanPPPOEForm pppoeForm = ViewBindings.findChildViewById(rootView, id);
      if (pppoeForm == null) {
        break missingId;
      }

      id = R.id.relay;
      RelayForm relay = ViewBindings.findChildViewById(rootView, id);
      if (relay == null) {
        break missingId;
      }

      id = R.id.staticIp;
      WanStaticIPForm staticIp = ViewBindings.findChildViewById(rootView, id);
      if (staticIp == null) {
        break missingId;
      }

      id = R.id.stp;
      StpForm stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
        break missingId;
      }

      // Each TextView is required like the custom views; a layout variant that drops this tip text
      // would make bind throw rather than leave the field null.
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

      // Reached only when every lookup above returned non-null; rootView is cast again here, but
      // it is the same object already stored in dialog.
      return new DialogTriplePlayBinding((LinearLayout) rootView, advancedForm, deleteNetwork,
          dhcpOptionsSection, dialog, dnsForm, editName, editType, ethernetPortEdit, hwAddressForm,
          icmp, igmpEnabler, igmpSection, binding_internetSpeed, ipPhoneDetails, ipPhoneEnabler,
          ipPhoneEthernetPortEdit, ipPhoneVlanId, iptvDetails, iptvEnabler, iptvEthernetPortEdit,
          iptvVlanId, ipv6Edit, lanWifiForm, navbar, pingTest, pingTestEnabler, pingTestSection,
          pppoeForm, relay, staticIp, stp, tipsWifiNotAvailable, title, vlanId, wanWifiForm,
          warningBars);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full resource name,
    // such as "<package>:id/warning_bars" when the last lookup failed, which makes the error
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers of bind or inflate never receive a partially
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
