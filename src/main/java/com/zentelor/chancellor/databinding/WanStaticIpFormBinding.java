/*
 * Inflates the wan_static_ip_form layout and holds its root LinearLayout with six children: an
 * add-IP row, a nested WanDNSForm, editable rows for gateway, IPv4 and subnet mask, and an IP
 * input container. inflate creates the tree detached, optionally attaches it, and passes it to
 * bind. bind resolves the six IDs in order and either returns the holder or throws at the first
 * one that is absent. The fields are final and set only by the private constructor, so every
 * instance carries all six views.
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
import com.zentelor.chancellor.dialogs.network.views.WanDNSForm;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class WanStaticIpFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addIp;

  @NonNull
  public final WanDNSForm dnsForm;

  @NonNull
  public final EditableValueRowItemView gateway;

  @NonNull
  public final LinearLayout ipInputContainer;

  @NonNull
  public final EditableValueRowItemView ipv4;

  @NonNull
  public final EditableValueRowItemView subnetMask;

  private WanStaticIpFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addIp, @NonNull WanDNSForm dnsForm,
      @NonNull EditableValueRowItemView gateway, @NonNull LinearLayout ipInputContainer,
      @NonNull EditableValueRowItemView ipv4, @NonNull EditableValueRowItemView subnetMask) {
    this.rootView = rootView;
    this.addIp = addIp;
    this.dnsForm = dnsForm;
    this.gateway = gateway;
    this.ipInputContainer = ipInputContainer;
    this.ipv4 = ipv4;
    this.subnetMask = subnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanStaticIpFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanStaticIpFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is supplied with attachToRoot false so that it only determines LayoutParams. The
    // addView below attaches the view when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.wan_static_ip_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanStaticIpFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order add_ip, dns_form, gateway, ip_input_container, ipv4, subnet_mask.
    // For example, if only subnet_mask is missing, five views are found and then discarded before
    // the throw, and id holds R.id.subnet_mask.
    missingId: {
      id = R.id.add_ip;
      ClickableRowItemView addIp = ViewBindings.findChildViewById(rootView, id);
      if (addIp == null) {
        break missingId;
      }

      id = R.id.dns_form;
      // The DNS form is located by its ID and assigned to the WanDNSForm type. If the view under
      // that ID has another class, the assignment throws ClassCastException.
      WanDNSForm dnsForm = ViewBindings.findChildViewById(rootView, id);
      if (dnsForm == null) {
        break missingId;
      }

      id = R.id.gateway;
      EditableValueRowItemView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.ip_input_container;
      LinearLayout ipInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (ipInputContainer == null) {
        break missingId;
      }

      id = R.id.ipv4;
      EditableValueRowItemView ipv4 = ViewBindings.findChildViewById(rootView, id);
      if (ipv4 == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      EditableValueRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      return new WanStaticIpFormBinding((LinearLayout) rootView, addIp, dnsForm, gateway,
          ipInputContainer, ipv4, subnetMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
