/*
 * Binds the dialog_device_dhcp layout: inflate builds the view tree, and bind resolves eleven
 * required child lookups plus the root into final fields. After that, the views are reached
 * directly through those fields. The root doubles as the dialog field, and the navigator include
 * is exposed as a nested NavigatorBasicBinding. A missing id makes bind throw before any instance
 * exists.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

/**
 * Every field is set once in the constructor and never reassigned, and none is null because bind
 * rejects any view it cannot find.
 */
public final class DialogDeviceDhcpBinding implements ViewBinding {
  /**
   * The same object is stored in dialog, because bind uses the root itself for that field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView autoIp;

  @NonNull
  public final TextView autoIpDesc;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView ipAddress;

  @NonNull
  public final TextView ipsTips;

  /**
   * This holds the include's binding rather than its View, so the navigator's child views are
   * reached through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView noIp;

  @NonNull
  public final TextView noIpDesc;

  @NonNull
  public final ClickableRowItemView reserveIp;

  @NonNull
  public final ClickableRowItemView reserveIpAddress;

  @NonNull
  public final TextView reserveIpDesc;

  @NonNull
  public final TextView tips;

  /**
   * Called only from bind once every view has been found; it just copies the references.
   */
  private DialogDeviceDhcpBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView autoIp, @NonNull TextView autoIpDesc,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView ipAddress,
      @NonNull TextView ipsTips, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView noIp, @NonNull TextView noIpDesc,
      @NonNull ClickableRowItemView reserveIp, @NonNull ClickableRowItemView reserveIpAddress,
      @NonNull TextView reserveIpDesc, @NonNull TextView tips) {
    this.rootView = rootView;
    this.autoIp = autoIp;
    this.autoIpDesc = autoIpDesc;
    this.dialog = dialog;
    this.ipAddress = ipAddress;
    this.ipsTips = ipsTips;
    this.navigator = navigator;
    this.noIp = noIp;
    this.noIpDesc = noIpDesc;
    this.reserveIp = reserveIp;
    this.reserveIpAddress = reserveIpAddress;
    this.reserveIpDesc = reserveIpDesc;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceDhcpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static DialogDeviceDhcpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so that the inflater returns the layout root, while parent
    // still supplies layout params for the root's layout_ attributes.
    View root = inflater.inflate(R.layout.dialog_device_dhcp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceDhcpBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup first records its id, so a break leaves id naming the view that was not found.
    // Example: auto_ip and auto_ip_desc are found, but ip_address is not. id then equals
    // R.id.ip_address, and the exception message carries its resource name.
    missingId: {
      id = R.id.auto_ip;
      ClickableRowItemView autoIp = ViewBindings.findChildViewById(rootView, id);
      if (autoIp == null) {
        break missingId;
      }

      id = R.id.auto_ip_desc;
      TextView autoIpDesc = ViewBindings.findChildViewById(rootView, id);
      if (autoIpDesc == null) {
        break missingId;
      }

      // The root is taken as dialog without a lookup, since findChildViewById searches only
      // descendants. A non-LinearLayout root throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ip_address;
      ClickableRowItemView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.ips_tips;
      TextView ipsTips = ViewBindings.findChildViewById(rootView, id);
      if (ipsTips == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The included layout is checked as a plain View first, then wrapped below.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Failures inside NavigatorBasicBinding.bind propagate from here and skip the remaining
      // lookups.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_ip;
      ClickableRowItemView noIp = ViewBindings.findChildViewById(rootView, id);
      if (noIp == null) {
        break missingId;
      }

      id = R.id.no_ip_desc;
      TextView noIpDesc = ViewBindings.findChildViewById(rootView, id);
      if (noIpDesc == null) {
        break missingId;
      }

      id = R.id.reserve_ip;
      ClickableRowItemView reserveIp = ViewBindings.findChildViewById(rootView, id);
      if (reserveIp == null) {
        break missingId;
      }

      id = R.id.reserve_ip_address;
      ClickableRowItemView reserveIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (reserveIpAddress == null) {
        break missingId;
      }

      id = R.id.reserve_ip_desc;
      TextView reserveIpDesc = ViewBindings.findChildViewById(rootView, id);
      if (reserveIpDesc == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; rootView is passed both as the root and as
      // dialog.
      return new DialogDeviceDhcpBinding((LinearLayout) rootView, autoIp, autoIpDesc, dialog,
          ipAddress, ipsTips, binding_navigator, noIp, noIpDesc, reserveIp, reserveIpAddress,
          reserveIpDesc, tips);
    }
    // Converts the failed numeric id into its package:type/entry resource name for the message; an
    // id unknown to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
