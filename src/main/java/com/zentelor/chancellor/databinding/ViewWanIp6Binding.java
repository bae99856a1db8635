/*
 * Binds the IPv6 WAN layout: an enabler row, a type row, a container, a DHCP section with address,
 * gateway, lease and prefix-delegation rows, and a static section with address, gateway and
 * prefix-length rows. `inflate` builds the tree and hands it to `bind`. `bind` checks all twelve
 * child ids in a fixed order. It throws a `NullPointerException` naming the first one not found
 * under the root, and otherwise casts the root to `LinearLayout` and fills every public final
 * field. The private constructor means no instance can exist with a null view.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewWanIp6Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under the material library's container id rather than an id from this app's `R`
   * class. The layout must therefore tag this view with that library id, or `bind` fails here.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ClickableRowItemView dhcpAddress;

  @NonNull
  public final ClickableRowItemView dhcpGateway;

  @NonNull
  public final ClickableRowItemView dhcpLeaseInfo;

  @NonNull
  public final ClickableRowItemView dhcpPd;

  @NonNull
  public final LinearLayout dhcpSection;

  @NonNull
  public final ClickableRowItemView enabler;

  @NonNull
  public final ClickableRowItemView staticAddress;

  @NonNull
  public final ClickableRowItemView staticGateway;

  @NonNull
  public final ClickableRowItemView staticPrefixLength;

  @NonNull
  public final LinearLayout staticSection;

  @NonNull
  public final ClickableRowItemView type;

  private ViewWanIp6Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ClickableRowItemView dhcpAddress, @NonNull ClickableRowItemView dhcpGateway,
      @NonNull ClickableRowItemView dhcpLeaseInfo, @NonNull ClickableRowItemView dhcpPd,
      @NonNull LinearLayout dhcpSection, @NonNull ClickableRowItemView enabler,
      @NonNull ClickableRowItemView staticAddress, @NonNull ClickableRowItemView staticGateway,
      @NonNull ClickableRowItemView staticPrefixLength, @NonNull LinearLayout staticSection,
      @NonNull ClickableRowItemView type) {
    this.rootView = rootView;
    this.container = container;
    this.dhcpAddress = dhcpAddress;
    this.dhcpGateway = dhcpGateway;
    this.dhcpLeaseInfo = dhcpLeaseInfo;
    this.dhcpPd = dhcpPd;
    this.dhcpSection = dhcpSection;
    this.enabler = enabler;
    this.staticAddress = staticAddress;
    this.staticGateway = staticGateway;
    this.staticPrefixLength = staticPrefixLength;
    this.staticSection = staticSection;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanIp6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanIp6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params. With false the
    // call returns the inflated root itself, which is what `bind` expects. `addView` then attaches
    // it only when `attachToParent` is set.
    View root = inflater.inflate(R.layout.view_wan_ip6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanIp6Binding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // A failed lookup breaks to the throw with `id` still naming the missing view. For example, if
    // `dhcp_pd` is absent, `container` through `dhcp_lease_info` succeed and `id` ends as
    // `R.id.dhcp_pd`. The message is then "Missing required view with ID: " followed by that
    // resource's name in `package:id/entry` form. Later ids such as `type` are never checked.
    missingId: {
      id = com.google.android.material.R.id.container;
      // `findChildViewById` searches the descendants of `rootView` and returns null when none has
      // the id. Its result is cast to the declared type. A view of another class carrying this id
      // therefore fails with `ClassCastException` rather than reaching the null check.
      LinearLayout container = ViewBindings.findChildViewById(rootView, com.google.android.material.R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.dhcp_address;
      ClickableRowItemView dhcpAddress = ViewBindings.findChildViewById(rootView, R.id.dhcp_address);
      if (dhcpAddress == null) {
        break missingId;
      }

      id = R.id.dhcp_gateway;
      ClickableRowItemView dhcpGateway = ViewBindings.findChildViewById(rootView, R.id.dhcp_gateway);
      if (dhcpGateway == null) {
        break missingId;
      }

      id = R.id.dhcp_lease_info;
      ClickableRowItemView dhcpLeaseInfo = ViewBindings.findChildViewById(rootView, R.id.dhcp_lease_info);
      if (dhcpLeaseInfo == null) {
        break missingId;
      }

      id = R.id.dhcp_pd;
      ClickableRowItemView dhcpPd = ViewBindings.findChildViewById(rootView, R.id.dhcp_pd);
      if (dhcpPd == null) {
        break missingId;
      }

      id = R.id.dhcp_section;
      LinearLayout dhcpSection = ViewBindings.findChildViewById(rootView, R.id.dhcp_section);
      if (dhcpSection == null) {
        break missingId;
      }

      id = R.id.enabler;
      ClickableRowItemView enabler = ViewBindings.findChildViewById(rootView, R.id.enabler);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.static_address;
      ClickableRowItemView staticAddress = ViewBindings.findChildViewById(rootView, R.id.static_address);
      if (staticAddress == null) {
        break missingId;
      }

      id = R.id.static_gateway;
      ClickableRowItemView staticGateway = ViewBindings.findChildViewById(rootView, R.id.static_gateway);
      if (staticGateway == null) {
        break missingId;
      }

      id = R.id.static_prefix_length;
      ClickableRowItemView staticPrefixLength = ViewBindings.findChildViewById(rootView, R.id.static_prefix_length);
      if (staticPrefixLength == null) {
        break missingId;
      }

      id = R.id.static_section;
      LinearLayout staticSection = ViewBindings.findChildViewById(rootView, R.id.static_section);
      if (staticSection == null) {
        break missingId;
      }

      id = R.id.type;
      ClickableRowItemView type = ViewBindings.findChildViewById(rootView, R.id.type);
      if (type == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // `LinearLayout` therefore fails with `ClassCastException` instead of the missing-view
      // message.
      return new ViewWanIp6Binding((LinearLayout) rootView, container, dhcpAddress, dhcpGateway,
          dhcpLeaseInfo, dhcpPd, dhcpSection, enabler, staticAddress, staticGateway,
          staticPrefixLength, staticSection, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
