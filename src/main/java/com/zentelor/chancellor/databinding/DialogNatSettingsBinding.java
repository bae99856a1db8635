/*
 * Binds the NAT settings dialog, a LinearLayout of clickable rows for DMZ host, NAT passthrough,
 * port forwarding and source networks. It also holds a source-NAT section with an enabling switch,
 * a rules row, a tips text and a further row. The navigator is a nested layout and gets its own
 * NavigatorBasicBinding. inflate builds the tree and calls bind. bind resolves the ten required
 * children one after another and throws on the first one absent, so a layout change that drops or
 * renames any of these IDs fails at bind time.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogNatSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView dmzHost;

  @NonNull
  public final ClickableRowItemView natPassthrough;

  /**
   * Holds a child binding rather than a raw view, so its own fields are reached through navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView portForward;

  /**
   * Typed as the switch variant of the row view. A view under source_nat_enabler of another type
   * would fail at assignment with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final ClickableRowItemSwitchView sourceNatEnabler;

  @NonNull
  public final ClickableRowItemView sourceNatMore;

  @NonNull
  public final ClickableRowItemView sourceNatRules;

  @NonNull
  public final TextView sourceNatRulesTips;

  @NonNull
  public final LinearLayout sourceNatSection;

  @NonNull
  public final ClickableRowItemView sourceNetworks;

  private DialogNatSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView dmzHost, @NonNull ClickableRowItemView natPassthrough,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView portForward,
      @NonNull ClickableRowItemSwitchView sourceNatEnabler,
      @NonNull ClickableRowItemView sourceNatMore, @NonNull ClickableRowItemView sourceNatRules,
      @NonNull TextView sourceNatRulesTips, @NonNull LinearLayout sourceNatSection,
      @NonNull ClickableRowItemView sourceNetworks) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dmzHost = dmzHost;
    this.natPassthrough = natPassthrough;
    this.navigator = navigator;
    this.portForward = portForward;
    this.sourceNatEnabler = sourceNatEnabler;
    this.sourceNatMore = sourceNatMore;
    this.sourceNatRules = sourceNatRules;
    this.sourceNatRulesTips = sourceNatRulesTips;
    this.sourceNatSection = sourceNatSection;
    this.sourceNetworks = sourceNetworks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNatSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params. attachToParent true requires a non-null
    // parent, because addView is then called on it directly.
    View root = inflater.inflate(R.layout.dialog_nat_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNatSettingsBinding bind(@NonNull View rootView) {
    // The root doubles as the dialog field. If the top element is not a LinearLayout, this cast
    // fails before any child lookup.
    LinearLayout dialog = (LinearLayout) rootView;
    int id;
    // Lookups run in the order of the fields below. The first null breaks out with id still
    // holding that view's ID, so later views are not searched.
    missingId: {
      id = R.id.dmz_host;
      ClickableRowItemView dmzHost = ViewBindings.findChildViewById(rootView, id);
      if (dmzHost == null) {
        break missingId;
      }

      id = R.id.nat_passthrough;
      ClickableRowItemView natPassthrough = ViewBindings.findChildViewById(rootView, id);
      if (natPassthrough == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The navigator is first found as a plain View, then handed to NavigatorBasicBinding.bind.
      // That call applies its own checks to the included layout's children and can throw its own
      // missing-view error.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.port_forward;
      ClickableRowItemView portForward = ViewBindings.findChildViewById(rootView, id);
      if (portForward == null) {
        break missingId;
      }

      id = R.id.source_nat_enabler;
      ClickableRowItemSwitchView sourceNatEnabler = ViewBindings.findChildViewById(rootView, id);
      if (sourceNatEnabler == null) {
        break missingId;
      }

      id = R.id.source_nat_more;
      ClickableRowItemView sourceNatMore = ViewBindings.findChildViewById(rootView, id);
      if (sourceNatMore == null) {
        break missingId;
      }

      id = R.id.source_nat_rules;
      ClickableRowItemView sourceNatRules = ViewBindings.findChildViewById(rootView, id);
      if (sourceNatRules == null) {
        break missingId;
      }

      id = R.id.source_nat_rules_tips;
      // A plain TextView is enough here because only its text and visibility are reachable through
      // this type.
      TextView sourceNatRulesTips = ViewBindings.findChildViewById(rootView, id);
      if (sourceNatRulesTips == null) {
        break missingId;
      }

      id = R.id.source_nat_section;
      LinearLayout sourceNatSection = ViewBindings.findChildViewById(rootView, id);
      if (sourceNatSection == null) {
        break missingId;
      }

      id = R.id.source_networks;
      ClickableRowItemView sourceNetworks = ViewBindings.findChildViewById(rootView, id);
      if (sourceNetworks == null) {
        break missingId;
      }

      // The same root object is passed twice: once as rootView for getRoot and once as dialog.
      return new DialogNatSettingsBinding((LinearLayout) rootView, dialog, dmzHost, natPassthrough,
          binding_navigator, portForward, sourceNatEnabler, sourceNatMore, sourceNatRules,
          sourceNatRulesTips, sourceNatSection, sourceNetworks);
    }
    // getResourceName renders the stored ID in package:type/name form. For example, a missing
    // source_networks row produces a message ending in id/source_networks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
