/*
 * Binds the view_lan_ip6_form layout, an editable counterpart to the IPv6 display layout, to
 * eleven typed final fields. Many ID names match ViewLanIp6Binding, but several are bound to other
 * view classes here: editable rows for address, lease and prefix length, and switch rows for the
 * two enablers. The flow is the same: inflate creates the hierarchy, bind resolves each child in
 * field order and throws on the first one that is missing, and the private constructor stores the
 * result. A binding's fields never change after construction.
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

public final class ViewLanIp6FormBinding implements ViewBinding {
  /**
   * Root view, exposed only through getRoot; bind casts the hierarchy root to LinearLayout before
   * storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView delegation;

  /**
   * Editable row, whereas ViewLanIp6Binding binds ipv6_address as a clickable row; if the view
   * found under this ID has another class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditableValueRowItemView ipv6Address;

  @NonNull
  public final LinearLayout ipv6Body;

  @NonNull
  public final LinearLayout ipv6DhcpServerBody;

  /**
   * The two enablers are switch rows, while delegation and the type rows remain
   * ClickableRowItemView.
   */
  @NonNull
  public final ClickableRowItemSwitchView ipv6DhcpServerEnabler;

  @NonNull
  public final EditableValueRowItemView ipv6DhcpServerLease;

  @NonNull
  public final ClickableRowItemView ipv6DhcpServerType;

  @NonNull
  public final ClickableRowItemSwitchView ipv6Enabler;

  @NonNull
  public final EditableValueRowItemView ipv6PrefixLength;

  /**
   * ipv6StaticSection has no counterpart in ViewLanIp6Binding; bind still treats it as required.
   */
  @NonNull
  public final LinearLayout ipv6StaticSection;

  @NonNull
  public final ClickableRowItemView ipv6Type;

  private ViewLanIp6FormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView delegation, @NonNull EditableValueRowItemView ipv6Address,
      @NonNull LinearLayout ipv6Body, @NonNull LinearLayout ipv6DhcpServerBody,
      @NonNull ClickableRowItemSwitchView ipv6DhcpServerEnabler,
      @NonNull EditableValueRowItemView ipv6DhcpServerLease,
      @NonNull ClickableRowItemView ipv6DhcpServerType,
      @NonNull ClickableRowItemSwitchView ipv6Enabler,
      @NonNull EditableValueRowItemView ipv6PrefixLength,
      @NonNull LinearLayout ipv6StaticSection, @NonNull ClickableRowItemView ipv6Type) {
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
    this.ipv6StaticSection = ipv6StaticSection;
    this.ipv6Type = ipv6Type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is not attached and has no container-derived layout params;
   * add getRoot() to a parent yourself.
   */
  @NonNull
  public static ViewLanIp6FormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanIp6FormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root rather than parent, which bind needs;
    // parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.view_lan_ip6_form, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Resolves all eleven children beneath rootView; the first absent ID aborts the whole bind.
   */
  @NonNull
  public static ViewLanIp6FormBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, which reports its ID.
    int id;
    // Lookups follow field order, and only the first failure is reported. Example: with both
    // ipv6_static_section and ipv6_type absent, nine lookups succeed, the tenth breaks with id set
    // to R.id.ipv6_static_section, and ipv6_type is never checked.
    missingId: {
      id = R.id.delegation;
      ClickableRowItemView delegation = ViewBindings.findChildViewById(rootView, id);
      if (delegation == null) {
        break missingId;
      }

      id = R.id.ipv6_address;
      EditableValueRowItemView ipv6Address = ViewBindings.findChildViewById(rootView, id);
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
      ClickableRowItemSwitchView ipv6DhcpServerEnabler = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerEnabler == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_lease;
      EditableValueRowItemView ipv6DhcpServerLease = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerLease == null) {
        break missingId;
      }

      id = R.id.ipv6_dhcp_server_type;
      ClickableRowItemView ipv6DhcpServerType = ViewBindings.findChildViewById(rootView, id);
      if (ipv6DhcpServerType == null) {
        break missingId;
      }

      id = R.id.ipv6_enabler;
      ClickableRowItemSwitchView ipv6Enabler = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Enabler == null) {
        break missingId;
      }

      id = R.id.ipv6_prefix_length;
      EditableValueRowItemView ipv6PrefixLength = ViewBindings.findChildViewById(rootView, id);
      if (ipv6PrefixLength == null) {
        break missingId;
      }

      id = R.id.ipv6_static_section;
      LinearLayout ipv6StaticSection = ViewBindings.findChildViewById(rootView, id);
      if (ipv6StaticSection == null) {
        break missingId;
      }

      id = R.id.ipv6_type;
      ClickableRowItemView ipv6Type = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Type == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ViewLanIp6FormBinding((LinearLayout) rootView, delegation, ipv6Address, ipv6Body,
          ipv6DhcpServerBody, ipv6DhcpServerEnabler, ipv6DhcpServerLease, ipv6DhcpServerType,
          ipv6Enabler, ipv6PrefixLength, ipv6StaticSection, ipv6Type);
    }
    // Resolves the failing numeric ID to its resource name so the message names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves the block at once, so a partly filled binding never escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
