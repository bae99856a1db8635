/*
 * Binds the view_lan_ip6 layout to typed final fields so callers reach its ten child views without
 * looking them up by ID. Either inflate overload builds the view hierarchy and hands it to bind.
 * bind finds each child in a fixed order, stops at the first one that is absent, and throws with
 * that ID's resource name. When every child is present, bind creates the binding through the
 * private constructor, so an instance always holds the same view objects for its whole life.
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

public final class ViewLanIp6Binding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot typed as LinearLayout, which
   * narrows the View return type of the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView delegation;

  @NonNull
  public final ClickableRowItemView ipv6Address;

  /**
   * ipv6Body and ipv6DhcpServerBody are plain LinearLayout containers, not row items; bind
   * requires them like every other child.
   */
  @NonNull
  public final LinearLayout ipv6Body;

  @NonNull
  public final LinearLayout ipv6DhcpServerBody;

  @NonNull
  public final ClickableRowItemView ipv6DhcpServerEnabler;

  @NonNull
  public final ClickableRowItemView ipv6DhcpServerLease;

  @NonNull
  public final ClickableRowItemView ipv6DhcpServerType;

  @NonNull
  public final ClickableRowItemView ipv6Enabler;

  @NonNull
  public final ClickableRowItemView ipv6PrefixLength;

  @NonNull
  public final ClickableRowItemView ipv6Type;

  /**
   * Private, so instances come only from bind, which has already rejected every null argument
   * before calling this.
   */
  private ViewLanIp6Binding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView delegation, @NonNull ClickableRowItemView ipv6Address,
      @NonNull LinearLayout ipv6Body, @NonNull LinearLayout ipv6DhcpServerBody,
      @NonNull ClickableRowItemView ipv6DhcpServerEnabler,
      @NonNull ClickableRowItemView ipv6DhcpServerLease,
      @NonNull ClickableRowItemView ipv6DhcpServerType, @NonNull ClickableRowItemView ipv6Enabler,
      @NonNull ClickableRowItemView ipv6PrefixLength, @NonNull ClickableRowItemView ipv6Type) {
    this.rootView = rootView;
    this.delegation = delegation;
    this.ipv6Address = ipv6Address;
    this.ipv6Body = ipv6Body;
    this.ipv6DhcpServerBody = ipv6DhcpServerBody;
    this.ipv6DhcpServerEnabler = ipv6DhcpServerEnabler;
    this.ipv6DhcpServerLease = ipv6DhcpServerLease;
    this.ipv6DhcpServerType = ipv6DhcpServerType;
    this.ipv6Enabler = ipv6Enabler;
    this.ipv6PrefixLength = ipv6PrefixLength;
    this.ipv6Type = ipv6Type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere; the
   * caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ViewLanIp6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanIp6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root, not parent; parent
    // only supplies layout params for it, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.view_lan_ip6, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of a view_lan_ip6 hierarchy: every child ID must resolve beneath it,
   * and it must be a LinearLayout for the cast at construction.
   */
  @NonNull
  public static ViewLanIp6Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, which reports its ID.
    int id;
    // id always holds the ID of the lookup in progress, so a break names exactly the view that was
    // null. Example: if ipv6_enabler is absent, the first seven lookups succeed, id equals
    // R.id.ipv6_enabler at the break, and the message names that resource.
    missingId: {
      id = R.id.delegation;
      ClickableRowItemView delegation = ViewBindings.findChildViewById(rootView, id);
      if (delegation == null) {
        break missingId;
      }

      id = R.id.ipv6_address;
      ClickableRowItemView ipv6Address = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Address == null) {
        break missingId;
      }

      id = R.id.ipv6_body;
      LinearLayout ipv6Body = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Body == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_body;
      LinearLayout ipv6DhcpServerBody = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerBody == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_enabler;
      ClickableRowItemView ipv6DhcpServerEnabler = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerEnabler == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_lease;
      ClickableRowItemView ipv6DhcpServerLease = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerLease == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_type;
      ClickableRowItemView ipv6DhcpServerType = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerType == null) {
        break missingId;
      }

      id = R.id.ipv6_enabler;
      ClickableRowItemView ipv6Enabler = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Enabler == null) {
        break missingId;
      }

      id = R.id.ipv6_prefix_length;
      ClickableRowItemView ipv6PrefixLength = ViewBindings.findChildViewById(rootView, id);
      if (ipv6PrefixLength == null) {
        break missingId;
      }

      id = R.id.ipv6_type;
      ClickableRowItemView ipv6Type = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Type == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the root is some other view type.
      return new ViewLanIp6Binding((LinearLayout) rootView, delegation, ipv6Address, ipv6Body,
          ipv6DhcpServerBody, ipv6DhcpServerEnabler, ipv6DhcpServerLease, ipv6DhcpServerType,
          ipv6Enabler, ipv6PrefixLength, ipv6Type);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind and inflate never return a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
