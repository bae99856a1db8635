/*
 * Wraps an inflated view_lan_dhcp_server_form layout and exposes seven required children under a
 * LinearLayout root. Six are editable value rows: start and end IP, two DNS entries, lease time
 * and search domain. The seventh is a nested LanDHCPOptionsForm. Both inflate overloads finish in
 * bind, which resolves every child by id. bind throws naming the first absent one, so a returned
 * binding never carries a null field.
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
import com.zentelor.chancellor.dialogs.network.views.LanDHCPOptionsForm;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewLanDhcpServerFormBinding implements ViewBinding {
  /**
   * Only reachable through getRoot, which returns it as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LanDHCPOptionsForm dhcpOptions;

  @NonNull
  public final EditableValueRowItemView dns1;

  @NonNull
  public final EditableValueRowItemView dns2;

  @NonNull
  public final EditableValueRowItemView ipEnd;

  @NonNull
  public final EditableValueRowItemView ipStart;

  @NonNull
  public final EditableValueRowItemView leaseTime;

  @NonNull
  public final EditableValueRowItemView searchDomain;

  private ViewLanDhcpServerFormBinding(@NonNull LinearLayout rootView,
      @NonNull LanDHCPOptionsForm dhcpOptions, @NonNull EditableValueRowItemView dns1,
      @NonNull EditableValueRowItemView dns2, @NonNull EditableValueRowItemView ipEnd,
      @NonNull EditableValueRowItemView ipStart, @NonNull EditableValueRowItemView leaseTime,
      @NonNull EditableValueRowItemView searchDomain) {
    this.rootView = rootView;
    this.dhcpOptions = dhcpOptions;
    this.dns1 = dns1;
    this.dns2 = dns2;
    this.ipEnd = ipEnd;
    this.ipStart = ipStart;
    this.leaseTime = leaseTime;
    this.searchDomain = searchDomain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLanDhcpServerFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, with no LayoutParams derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanDhcpServerFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root that bind needs. The attach, when asked
    // for, is the addView below.
    View root = inflater.inflate(R.layout.view_lan_dhcp_server_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLanDhcpServerFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written: dhcp_options, dns_1, dns_2, ip_end, ip_start, lease_time,
    // search_domain. A null result breaks out with id still holding that view's id. For example,
    // if ip_start and search_domain were both absent, the message would name ip_start.
    missingId: {
      id = R.id.dhcp_options;
      LanDHCPOptionsForm dhcpOptions = ViewBindings.findChildViewById(rootView, id);
      if (dhcpOptions == null) {
        break missingId;
      }

      id = R.id.dns_1;
      EditableValueRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns_2;
      EditableValueRowItemView dns2 = ViewBindings.findChildViewById(rootView, id);
      if (dns2 == null) {
        break missingId;
      }

      id = R.id.ip_end;
      EditableValueRowItemView ipEnd = ViewBindings.findChildViewById(rootView, id);
      if (ipEnd == null) {
        break missingId;
      }

      id = R.id.ip_start;
      EditableValueRowItemView ipStart = ViewBindings.findChildViewById(rootView, id);
      if (ipStart == null) {
        break missingId;
      }

      id = R.id.lease_time;
      EditableValueRowItemView leaseTime = ViewBindings.findChildViewById(rootView, id);
      if (leaseTime == null) {
        break missingId;
      }

      id = R.id.search_domain;
      EditableValueRowItemView searchDomain = ViewBindings.findChildViewById(rootView, id);
      if (searchDomain == null) {
        break missingId;
      }

      // Built only when all seven lookups succeed. The cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ViewLanDhcpServerFormBinding((LinearLayout) rootView, dhcpOptions, dns1, dns2,
          ipEnd, ipStart, leaseTime, searchDomain);
    }
    // Reached only through a break. getResourceName gives the package:type/name form of the
    // failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
