/*
 * Gives typed access to the views of the dialog_port_forwarding_create layout. inflate builds the
 * tree and calls bind. bind looks up twelve required children by ID, casts the LinearLayout root
 * as dialog, and passes all thirteen views to the private constructor. No child is an included
 * layout, so every field is a direct view reference and nothing is wrapped in a nested binding. A
 * missing child makes bind throw a NullPointerException naming the first absent ID.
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
import com.zentelor.chancellor.dialogs.ports.views.ForwardToSelectView;
import com.zentelor.chancellor.view.AllowSelectView;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogPortForwardingCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AllowSelectView allowSelect;

  @NonNull
  public final TextView allowTips;

  /**
   * Required like every other child, so the layout must always contain this view for bind to
   * succeed.
   */
  @NonNull
  public final ButtonItemView delete;

  /**
   * Alias of the root; bind casts it rather than looking it up.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * dport, serviceName and toPort share one view type, so swapping them still compiles; only their
   * distinct IDs in bind keep them apart.
   */
  @NonNull
  public final EditableValueRowItemView dport;

  @NonNull
  public final TextView enableFirewallTitle;

  @NonNull
  public final LinearLayout firewallSection;

  @NonNull
  public final ForwardToSelectView forwardTo;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout protocolOptionsContainer;

  @NonNull
  public final EditableValueRowItemView serviceName;

  @NonNull
  public final EditableValueRowItemView toPort;

  @NonNull
  public final ClickableRowItemView wanIpAddress;

  /**
   * Private, so instances come only from bind, after all twelve lookups have returned non-null
   * views.
   */
  private DialogPortForwardingCreateBinding(@NonNull LinearLayout rootView,
      @NonNull AllowSelectView allowSelect, @NonNull TextView allowTips,
      @NonNull ButtonItemView delete, @NonNull LinearLayout dialog,
      @NonNull EditableValueRowItemView dport, @NonNull TextView enableFirewallTitle,
      @NonNull LinearLayout firewallSection, @NonNull ForwardToSelectView forwardTo,
      @NonNull EditNavBar navbar, @NonNull LinearLayout protocolOptionsContainer,
      @NonNull EditableValueRowItemView serviceName, @NonNull EditableValueRowItemView toPort,
      @NonNull ClickableRowItemView wanIpAddress) {
    this.rootView = rootView;
    this.allowSelect = allowSelect;
    this.allowTips = allowTips;
    this.delete = delete;
    this.dialog = dialog;
    this.dport = dport;
    this.enableFirewallTitle = enableFirewallTitle;
    this.firewallSection = firewallSection;
    this.forwardTo = forwardTo;
    this.navbar = navbar;
    this.protocolOptionsContainer = protocolOptionsContainer;
    this.serviceName = serviceName;
    this.toPort = toPort;
    this.wanIpAddress = wanIpAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPortForwardingCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPortForwardingCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root; when
    // attachToParent is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_port_forwarding_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPortForwardingCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the IDs, with the root cast placed where dialog
      // falls. For example, when both allow_select and navbar are missing, the reported ID is
      // allow_select.
      id = R.id.allow_select;
      AllowSelectView allowSelect = ViewBindings.findChildViewById(rootView, R.id.allow_select);
      if (allowSelect == null) {
        break missingId;
      }

      id = R.id.allow_tips;
      TextView allowTips = ViewBindings.findChildViewById(rootView, R.id.allow_tips);
      if (allowTips == null) {
        break missingId;
      }

      id = R.id.delete;
      ButtonItemView delete = ViewBindings.findChildViewById(rootView, R.id.delete);
      if (delete == null) {
        break missingId;
      }

      // The cast comes after three lookups, so a missing allow_select, allow_tips or delete is
      // reported before a root of the wrong type would raise ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dport;
      EditableValueRowItemView dport = ViewBindings.findChildViewById(rootView, R.id.dport);
      if (dport == null) {
        break missingId;
      }

      id = R.id.enable_firewall_title;
      TextView enableFirewallTitle = ViewBindings.findChildViewById(rootView, R.id.enable_firewall_title);
      if (enableFirewallTitle == null) {
        break missingId;
      }

      id = R.id.firewall_section;
      LinearLayout firewallSection = ViewBindings.findChildViewById(rootView, R.id.firewall_section);
      if (firewallSection == null) {
        break missingId;
      }

      id = R.id.forward_to;
      ForwardToSelectView forwardTo = ViewBindings.findChildViewById(rootView, R.id.forward_to);
      if (forwardTo == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_options_container;
      LinearLayout protocolOptionsContainer = ViewBindings.findChildViewById(rootView, R.id.protocol_options_container);
      if (protocolOptionsContainer == null) {
        break missingId;
      }

      id = R.id.service_name;
      EditableValueRowItemView serviceName = ViewBindings.findChildViewById(rootView, R.id.service_name);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.to_port;
      EditableValueRowItemView toPort = ViewBindings.findChildViewById(rootView, R.id.to_port);
      if (toPort == null) {
        break missingId;
      }

      id = R.id.wan_ip_address;
      ClickableRowItemView wanIpAddress = ViewBindings.findChildViewById(rootView, R.id.wan_ip_address);
      if (wanIpAddress == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root is passed both as rootView and as
      // dialog.
      return new DialogPortForwardingCreateBinding((LinearLayout) rootView, allowSelect, allowTips,
          delete, dialog, dport, enableFirewallTitle, firewallSection, forwardTo, navbar,
          protocolOptionsContainer, serviceName, toPort, wanIpAddress);
    }
    // Converts the int ID saved before the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
