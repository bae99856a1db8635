/*
 * Binds the views of the dialog_upnp_detail layout to typed, final fields. Callers get an instance
 * from an inflate overload, which inflates the layout and calls bind, or by calling bind on an
 * existing root. bind finds each required child in field order and passes all of them to the
 * private constructor. If any one is missing, the instance is never built and an exception names
 * the missing id.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogUpnpDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView allowSource;

  @NonNull
  public final ButtonItemView delete;

  /**
   * Filled by bind with the root view itself rather than a looked-up child, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView dport;

  @NonNull
  public final LinearLayout firewallSection;

  @NonNull
  public final ClickableRowItemView forwardTo;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout protocolOptionsContainer;

  @NonNull
  public final ClickableRowItemView scheduleDuration;

  @NonNull
  public final ClickableRowItemView serviceName;

  @NonNull
  public final ClickableRowItemView toPort;

  @NonNull
  public final ClickableRowItemView wanIpAddress;

  /**
   * Reached only from bind after every lookup succeeded; it stores the arguments and does no
   * checks of its own.
   */
  private DialogUpnpDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView allowSource, @NonNull ButtonItemView delete,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView dport,
      @NonNull LinearLayout firewallSection, @NonNull ClickableRowItemView forwardTo,
      @NonNull EditNavBar navbar, @NonNull LinearLayout protocolOptionsContainer,
      @NonNull ClickableRowItemView scheduleDuration, @NonNull ClickableRowItemView serviceName,
      @NonNull ClickableRowItemView toPort, @NonNull ClickableRowItemView wanIpAddress) {
    this.rootView = rootView;
    this.allowSource = allowSource;
    this.delete = delete;
    this.dialog = dialog;
    this.dport = dport;
    this.firewallSection = firewallSection;
    this.forwardTo = forwardTo;
    this.navbar = navbar;
    this.protocolOptionsContainer = protocolOptionsContainer;
    this.scheduleDuration = scheduleDuration;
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
  public static DialogUpnpDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpnpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root comes back; passing a non-null
    // parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.dialog_upnp_detail, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpnpDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id pointing at the view that could not be
      // found.
      id = R.id.allow_source;
      ClickableRowItemView allowSource = ViewBindings.findChildViewById(rootView, id);
      if (allowSource == null) {
        break missingId;
      }

      id = R.id.delete;
      ButtonItemView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // No lookup happens for dialog: the root is cast to LinearLayout, and a root of another type
      // throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dport;
      ClickableRowItemView dport = ViewBindings.findChildViewById(rootView, id);
      if (dport == null) {
        break missingId;
      }

      id = R.id.firewall_section;
      LinearLayout firewallSection = ViewBindings.findChildViewById(rootView, id);
      if (firewallSection == null) {
        break missingId;
      }

      id = R.id.forward_to;
      ClickableRowItemView forwardTo = ViewBindings.findChildViewById(rootView, id);
      if (forwardTo == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_options_container;
      LinearLayout protocolOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (protocolOptionsContainer == null) {
        break missingId;
      }

      id = R.id.schedule_duration;
      ClickableRowItemView scheduleDuration = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDuration == null) {
        break missingId;
      }

      id = R.id.service_name;
      ClickableRowItemView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.to_port;
      ClickableRowItemView toPort = ViewBindings.findChildViewById(rootView, id);
      if (toPort == null) {
        break missingId;
      }

      id = R.id.wan_ip_address;
      ClickableRowItemView wanIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (wanIpAddress == null) {
        break missingId;
      }

      // Constructor arguments must follow the parameter order; most share the ClickableRowItemView
      // type, so a swap would compile but bind the wrong rows.
      return new DialogUpnpDetailBinding((LinearLayout) rootView, allowSource, delete, dialog, dport,
          firewallSection, forwardTo, navbar, protocolOptionsContainer, scheduleDuration,
          serviceName, toPort, wanIpAddress);
    }
    // Converts the leftover numeric id into its resource name, so the exception text identifies
    // the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
