/*
 * Binds the dialog_dmz_host layout. inflate builds it and hands the root to bind, which resolves
 * nine child views by id in field order and returns an instance whose fields are all non-null, or
 * throws an exception naming the first id it could not find. Unlike the other bindings shown, this
 * one casts the root to LinearLayout only after four lookups have succeeded. A root of the wrong
 * type is therefore reported only once those views exist.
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
import com.zentelor.chancellor.dialogs.network.nat.views.DmzHostSelectView;
import com.zentelor.chancellor.view.AllowSelectView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogDmzHostBinding implements ViewBinding {
  /**
   * The outermost view, also exposed as dialog; bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AllowSelectView allowSelect;

  @NonNull
  public final TextView allowTips;

  @NonNull
  public final DmzHostSelectView applyTo;

  /**
   * Looked up with the Material library's container id, not one from the app package, so the
   * layout's view must carry that id resource.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * The same object as rootView, cast from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView dmzEnabler;

  @NonNull
  public final TextView enableFirewallTitle;

  @NonNull
  public final LinearLayout firewallSection;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView wanIpAddress;

  /**
   * Private, so every instance comes from bind with all nine lookups already checked for null.
   */
  private DialogDmzHostBinding(@NonNull LinearLayout rootView, @NonNull AllowSelectView allowSelect,
      @NonNull TextView allowTips, @NonNull DmzHostSelectView applyTo,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView dmzEnabler, @NonNull TextView enableFirewallTitle,
      @NonNull LinearLayout firewallSection, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView wanIpAddress) {
    this.rootView = rootView;
    this.allowSelect = allowSelect;
    this.allowTips = allowTips;
    this.applyTo = applyTo;
    this.container = container;
    this.dialog = dialog;
    this.dmzEnabler = dmzEnabler;
    this.enableFirewallTitle = enableFirewallTitle;
    this.firewallSection = firewallSection;
    this.navbar = navbar;
    this.wanIpAddress = wanIpAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDmzHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDmzHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent; a true
    // attachToParent with a null parent then throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.dialog_dmz_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDmzHostBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      // The order of these lookups decides which id the exception reports when several views are
      // missing.
      id = R.id.allow_select;
      AllowSelectView allowSelect = ViewBindings.findChildViewById(rootView, id);
      if (allowSelect == null) {
        break missingId;
      }

      id = R.id.allow_tips;
      TextView allowTips = ViewBindings.findChildViewById(rootView, id);
      if (allowTips == null) {
        break missingId;
      }

      id = R.id.apply_to;
      DmzHostSelectView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      // The container id is the Material library's resource, so a layout that names its view under
      // the app's own R would fail this lookup.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Cast only after four views are found; a root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dmz_enabler;
      ClickableRowItemSwitchView dmzEnabler = ViewBindings.findChildViewById(rootView, id);
      if (dmzEnabler == null) {
        break missingId;
      }

      id = R.id.enable_firewall_title;
      TextView enableFirewallTitle = ViewBindings.findChildViewById(rootView, id);
      if (enableFirewallTitle == null) {
        break missingId;
      }

      id = R.id.firewall_section;
      LinearLayout firewallSection = ViewBindings.findChildViewById(rootView, id);
      if (firewallSection == null) {
        break missingId;
      }

      id = R.id.navbar;
      // navbar is an EditNavBar view found directly, not an included layout wrapped in a nested
      // binding as navigator is in the DNS booster and rules dialogs.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.wan_ip_address;
      ClickableRowItemView wanIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (wanIpAddress == null) {
        break missingId;
      }

      return new DialogDmzHostBinding((LinearLayout) rootView, allowSelect, allowTips, applyTo,
          container, dialog, dmzEnabler, enableFirewallTitle, firewallSection, navbar,
          wanIpAddress);
    }
    // Reached only through a break: if allow_select and allow_tips resolve but apply_to does not,
    // id is R.id.apply_to and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
