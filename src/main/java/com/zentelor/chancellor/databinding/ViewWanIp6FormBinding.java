/*
 * Binds the IPv6 WAN form layout. It covers an enabler switch row, a type row and a body
 * container, a DHCP section with prefix-delegation and size rows, and a static section with
 * address, gateway and prefix-length rows. `inflate` creates the tree and delegates to `bind`.
 * `bind` checks ten child ids in a fixed order and throws a `NullPointerException` naming the
 * first absent one. Otherwise it wraps the root `LinearLayout` and exposes each view as a public
 * final field.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWanIp6FormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dhcpPd;

  @NonNull
  public final EditableValueRowItemView dhcpPdSize;

  @NonNull
  public final LinearLayout dhcpSection;

  @NonNull
  public final EditableValueRowItemView ipv6Address;

  @NonNull
  public final LinearLayout ipv6Body;

  @NonNull
  public final ClickableRowItemSwitchView ipv6Enabler;

  @NonNull
  public final EditableValueRowItemView ipv6Gateway;

  @NonNull
  public final EditableValueRowItemView ipv6PrefixLength;

  @NonNull
  public final LinearLayout ipv6StaticSection;

  @NonNull
  public final ClickableRowItemView ipv6Type;

  /**
   * Private, so instances come only from `bind`, which has already checked that every argument was
   * found.
   */
  private ViewWanIp6FormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView dhcpPd, @NonNull EditableValueRowItemView dhcpPdSize,
      @NonNull LinearLayout dhcpSection, @NonNull EditableValueRowItemView ipv6Address,
      @NonNull LinearLayout ipv6Body, @NonNull ClickableRowItemSwitchView ipv6Enabler,
      @NonNull EditableValueRowItemView ipv6Gateway,
      @NonNull EditableValueRowItemView ipv6PrefixLength,
      @NonNull LinearLayout ipv6StaticSection, @NonNull ClickableRowItemView ipv6Type) {
    this.rootView = rootView;
    this.dhcpPd = dhcpPd;
    this.dhcpPdSize = dhcpPdSize;
    this.dhcpSection = dhcpSection;
    this.ipv6Address = ipv6Address;
    this.ipv6Body = ipv6Body;
    this.ipv6Enabler = ipv6Enabler;
    this.ipv6Gateway = ipv6Gateway;
    this.ipv6PrefixLength = ipv6PrefixLength;
    this.ipv6StaticSection = ipv6StaticSection;
    this.ipv6Type = ipv6Type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanIp6FormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanIp6FormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying `parent` with false yields the layout's own root plus layout params fitted to that
    // parent. The root is then attached manually only when requested, so `bind` always receives
    // the inflated root.
    View root = inflater.inflate(R.layout.view_wan_ip6_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanIp6FormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Each null result breaks to the throw with `id` set to the failing view. If `ipv6_body` is
    // missing, the four lookups from `dhcp_pd` to `ipv6_address` pass and `id` becomes
    // `R.id.ipv6_body`, which the exception names. `ipv6_enabler` through `ipv6_type` are not
    // checked in that case.
    missingId: {
      id = R.id.dhcp_pd;
      ClickableRowItemView dhcpPd = ViewBindings.findChildViewById(rootView, R.id.dhcp_pd);
      if (dhcpPd == null) {
        break missingId;
      }

      id = R.id.dhcp_pd_size;
      EditableValueRowItemView dhcpPdSize = ViewBindings.findChildViewById(rootView, R.id.dhcp_pd_size);
      if (dhcpPdSize == null) {
        break missingId;
      }

      id = R.id.dhcp_section;
      LinearLayout dhcpSection = ViewBindings.findChildViewById(rootView, R.id.dhcp_section);
      if (dhcpSection == null) {
        break missingId;
      }

      id = R.id.ipv6_address;
      EditableValueRowItemView ipv6Address = ViewBindings.findChildViewById(rootView, R.id.ipv6_address);
      if (ipv6Address == null) {
        break missingId;
      }

      id = R.id.ipv6_body;
      LinearLayout ipv6Body = ViewBindings.findChildViewById(rootView, R.id.ipv6_body);
      if (ipv6Body == null) {
        break missingId;
      }

      id = R.id.ipv6_enabler;
      // Unlike the clickable rows, this one is held as `ClickableRowItemSwitchView`. A view of a
      // different class under `ipv6_enabler` fails with `ClassCastException` at this assignment
      // rather than at the null check.
      ClickableRowItemSwitchView ipv6Enabler = ViewBindings.findChildViewById(rootView, R.id.ipv6_enabler);
      if (ipv6Enabler == null) {
        break missingId;
      }

      id = R.id.ipv6_gateway;
      EditableValueRowItemView ipv6Gateway = ViewBindings.findChildViewById(rootView, R.id.ipv6_gateway);
      if (ipv6Gateway == null) {
        break missingId;
      }

      id = R.id.ipv6_prefix_length;
      EditableValueRowItemView ipv6PrefixLength = ViewBindings.findChildViewById(rootView, R.id.ipv6_prefix_length);
      if (ipv6PrefixLength == null) {
        break missingId;
      }

      id = R.id.ipv6_static_section;
      LinearLayout ipv6StaticSection = ViewBindings.findChildViewById(rootView, R.id.ipv6_static_section);
      if (ipv6StaticSection == null) {
        break missingId;
      }

      id = R.id.ipv6_type;
      ClickableRowItemView ipv6Type = ViewBindings.findChildViewById(rootView, R.id.ipv6_type);
      if (ipv6Type == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout` only after all ten children are found. A root of
      // another type therefore throws `ClassCastException`, not the missing-view exception.
      return new ViewWanIp6FormBinding((LinearLayout) rootView, dhcpPd, dhcpPdSize, dhcpSection,
          ipv6Address, ipv6Body, ipv6Enabler, ipv6Gateway, ipv6PrefixLength, ipv6StaticSection,
          ipv6Type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
