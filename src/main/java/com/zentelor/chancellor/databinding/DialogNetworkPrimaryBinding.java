/*
 * Holds typed references to the views of the primary network form dialog: its text fields, section
 * containers and edit navigation bar. The two inflate overloads inflate the layout and hand the
 * root to bind. bind resolves each required child by ID in a fixed order and throws naming the
 * first missing one, so a returned instance never holds a missing view. The root doubles as the
 * dialog field and must be a LinearLayout.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogNetworkPrimaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectionTypes;

  @NonNull
  public final LinearLayout connectionTypesSection;

  @NonNull
  public final EditTextView dhcpEnd;

  @NonNull
  public final EditTextView dhcpStart;

  /**
   * Not a child lookup: bind casts the root to fill this field, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final EditTextView gateway;

  @NonNull
  public final EditTextView ip;

  @NonNull
  public final EditTextView mask;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextView overlayDns;

  @NonNull
  public final EditTextView primaryDns;

  @NonNull
  public final LinearLayout sectionDhcpPool;

  @NonNull
  public final LinearLayout sectionGateway;

  private DialogNetworkPrimaryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectionTypes, @NonNull LinearLayout connectionTypesSection,
      @NonNull EditTextView dhcpEnd, @NonNull EditTextView dhcpStart, @NonNull LinearLayout dialog,
      @NonNull LinearLayout formContainer, @NonNull EditTextView gateway, @NonNull EditTextView ip,
      @NonNull EditTextView mask, @NonNull EditNavBar navbar, @NonNull EditTextView overlayDns,
      @NonNull EditTextView primaryDns, @NonNull LinearLayout sectionDhcpPool,
      @NonNull LinearLayout sectionGateway) {
    this.rootView = rootView;
    this.connectionTypes = connectionTypes;
    this.connectionTypesSection = connectionTypesSection;
    this.dhcpEnd = dhcpEnd;
    this.dhcpStart = dhcpStart;
    this.dialog = dialog;
    this.formContainer = formContainer;
    this.gateway = gateway;
    this.ip = ip;
    this.mask = mask;
    this.navbar = navbar;
    this.overlayDns = overlayDns;
    this.primaryDns = primaryDns;
    this.sectionDhcpPool = sectionDhcpPool;
    this.sectionGateway = sectionGateway;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching, which leaves the
    // caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and the parent only supplies layout params. Adding happens on the
    // next lines, so bind always receives the layout's own root rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.dialog_network_primary, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkPrimaryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves the
    // failing ID for the error path.
    missingId: {
      id = R.id.connection_types;
      LinearLayout connectionTypes = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypes == null) {
        break missingId;
      }

      id = R.id.connection_types_section;
      LinearLayout connectionTypesSection = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypesSection == null) {
        break missingId;
      }

      id = R.id.dhcp_end;
      EditTextView dhcpEnd = ViewBindings.findChildViewById(rootView, id);
      if (dhcpEnd == null) {
        break missingId;
      }

      id = R.id.dhcp_start;
      EditTextView dhcpStart = ViewBindings.findChildViewById(rootView, id);
      if (dhcpStart == null) {
        break missingId;
      }

      // The cast comes after the first four lookups. A root of another type therefore fails with
      // ClassCastException only when connection_types, connection_types_section, dhcp_end and
      // dhcp_start are all present; otherwise the missing-view error comes first.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.gateway;
      EditTextView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.ip;
      EditTextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.mask;
      EditTextView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.overlay_dns;
      EditTextView overlayDns = ViewBindings.findChildViewById(rootView, id);
      if (overlayDns == null) {
        break missingId;
      }

      id = R.id.primary_dns;
      EditTextView primaryDns = ViewBindings.findChildViewById(rootView, id);
      if (primaryDns == null) {
        break missingId;
      }

      id = R.id.section_dhcp_pool;
      LinearLayout sectionDhcpPool = ViewBindings.findChildViewById(rootView, id);
      if (sectionDhcpPool == null) {
        break missingId;
      }

      id = R.id.section_gateway;
      LinearLayout sectionGateway = ViewBindings.findChildViewById(rootView, id);
      if (sectionGateway == null) {
        break missingId;
      }

      // Reached only after all thirteen child lookups succeed; the root is passed twice, once as
      // rootView and once as dialog.
      return new DialogNetworkPrimaryBinding((LinearLayout) rootView, connectionTypes,
          connectionTypesSection, dhcpEnd, dhcpStart, dialog, formContainer, gateway, ip, mask,
          navbar, overlayDns, primaryDns, sectionDhcpPool, sectionGateway);
    }
    // getResourceName turns the numeric ID into a full resource name. For example, if only gateway
    // is absent, id still equals R.id.gateway and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
