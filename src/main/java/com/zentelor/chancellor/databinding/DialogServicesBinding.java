/*
 * Binds the dialog_services layout, exposing rows, switch rows, sections and tip texts as typed
 * fields so code can reach them without searching the tree. inflate creates the views, and bind
 * resolves nineteen required descendants in alphabetical id order. It reuses the LinearLayout root
 * as dialog and wraps the navigator child in NavigatorBasicBinding. Binding is all-or-nothing: the
 * first absent id ends the labeled block and is reported in a NullPointerException, and only a
 * complete set reaches the private constructor.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogServicesBinding implements ViewBinding {
  /**
   * The root returned by getRoot; the dialog field points to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView dnsOverVpn;

  @NonNull
  public final ClickableRowItemView dnsRules;

  @NonNull
  public final LinearLayout dnsRulesSection;

  @NonNull
  public final TextView dnsRulesTips;

  @NonNull
  public final LinearLayout dohAdvancedOptions;

  @NonNull
  public final ClickableRowItemView dohApplyTo;

  /**
   * Typed as ClickableRowItemSwitchView, as are ntpEnabler and unboundEnabler, whereas the
   * apply-to and settings rows are ClickableRowItemView, so each field exposes its own view
   * class's methods.
   */
  @NonNull
  public final ClickableRowItemSwitchView dohEnabler;

  @NonNull
  public final ClickableRowItemView dohSettings;

  @NonNull
  public final TextView dohTips;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding built from the navigator view; its children are reached through this object's
   * fields rather than through a View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView ntpApplyTo;

  @NonNull
  public final ClickableRowItemSwitchView ntpEnabler;

  @NonNull
  public final LinearLayout ntpSection;

  @NonNull
  public final TextView titleDns;

  @NonNull
  public final ClickableRowItemView unboundApplyTo;

  @NonNull
  public final ClickableRowItemSwitchView unboundEnabler;

  @NonNull
  public final LinearLayout unboundSection;

  @NonNull
  public final TextView unboundTips;

  /**
   * Twenty-one parameters, every one of them required; only bind calls this, after each view has
   * been found.
   */
  private DialogServicesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView dnsOverVpn, @NonNull ClickableRowItemView dnsRules,
      @NonNull LinearLayout dnsRulesSection, @NonNull TextView dnsRulesTips,
      @NonNull LinearLayout dohAdvancedOptions, @NonNull ClickableRowItemView dohApplyTo,
      @NonNull ClickableRowItemSwitchView dohEnabler, @NonNull ClickableRowItemView dohSettings,
      @NonNull TextView dohTips, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView ntpApplyTo,
      @NonNull ClickableRowItemSwitchView ntpEnabler, @NonNull LinearLayout ntpSection,
      @NonNull TextView titleDns, @NonNull ClickableRowItemView unboundApplyTo,
      @NonNull ClickableRowItemSwitchView unboundEnabler, @NonNull LinearLayout unboundSection,
      @NonNull TextView unboundTips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dnsOverVpn = dnsOverVpn;
    this.dnsRules = dnsRules;
    this.dnsRulesSection = dnsRulesSection;
    this.dnsRulesTips = dnsRulesTips;
    this.dohAdvancedOptions = dohAdvancedOptions;
    this.dohApplyTo = dohApplyTo;
    this.dohEnabler = dohEnabler;
    this.dohSettings = dohSettings;
    this.dohTips = dohTips;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.ntpApplyTo = ntpApplyTo;
    this.ntpEnabler = ntpEnabler;
    this.ntpSection = ntpSection;
    this.titleDns = titleDns;
    this.unboundApplyTo = unboundApplyTo;
    this.unboundEnabler = unboundEnabler;
    this.unboundSection = unboundSection;
    this.unboundTips = unboundTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The root is added here only when attachToParent is
    // true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServicesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the view that was not found.
    // For example, if doh_settings is absent, the seven lookups before it have succeeded, the
    // eleven after it are skipped, and the exception names id/doh_settings.
    missingId: {
      // dialog is the root itself rather than a child, so it needs no lookup; a root of another
      // type fails here with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dns_over_vpn;
      ClickableRowItemView dnsOverVpn = ViewBindings.findChildViewById(rootView, id);
      if (dnsOverVpn == null) {
        break missingId;
      }

      id = R.id.dns_rules;
      ClickableRowItemView dnsRules = ViewBindings.findChildViewById(rootView, id);
      if (dnsRules == null) {
        break missingId;
      }

      id = R.id.dns_rules_section;
      LinearLayout dnsRulesSection = ViewBindings.findChildViewById(rootView, id);
      if (dnsRulesSection == null) {
        break missingId;
      }

      id = R.id.dns_rules_tips;
      TextView dnsRulesTips = ViewBindings.findChildViewById(rootView, id);
      if (dnsRulesTips == null) {
        break missingId;
      }

      id = R.id.doh_advanced_options;
      LinearLayout dohAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (dohAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.doh_apply_to;
      ClickableRowItemView dohApplyTo = ViewBindings.findChildViewById(rootView, id);
      if (dohApplyTo == null) {
        break missingId;
      }

      id = R.id.doh_enabler;
      ClickableRowItemSwitchView dohEnabler = ViewBindings.findChildViewById(rootView, id);
      if (dohEnabler == null) {
        break missingId;
      }

      id = R.id.doh_settings;
      ClickableRowItemView dohSettings = ViewBindings.findChildViewById(rootView, id);
      if (dohSettings == null) {
        break missingId;
      }

      id = R.id.doh_tips;
      TextView dohTips = ViewBindings.findChildViewById(rootView, id);
      if (dohTips == null) {
        break missingId;
      }

      // Looking up head_block may fail after all the DNS and DoH views were found; in that case
      // only head_block is reported, never the later ids.
      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the navigator view is confirmed present. The nested bind searches for that
      // binding's own children inside the navigator view, not across the whole dialog.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.ntp_apply_to;
      ClickableRowItemView ntpApplyTo = ViewBindings.findChildViewById(rootView, id);
      if (ntpApplyTo == null) {
        break missingId;
      }

      id = R.id.ntp_enabler;
      ClickableRowItemSwitchView ntpEnabler = ViewBindings.findChildViewById(rootView, id);
      if (ntpEnabler == null) {
        break missingId;
      }

      id = R.id.ntp_section;
      LinearLayout ntpSection = ViewBindings.findChildViewById(rootView, id);
      if (ntpSection == null) {
        break missingId;
      }

      id = R.id.title_dns;
      TextView titleDns = ViewBindings.findChildViewById(rootView, id);
      if (titleDns == null) {
        break missingId;
      }

      id = R.id.unbound_apply_to;
      ClickableRowItemView unboundApplyTo = ViewBindings.findChildViewById(rootView, id);
      if (unboundApplyTo == null) {
        break missingId;
      }

      id = R.id.unbound_enabler;
      ClickableRowItemSwitchView unboundEnabler = ViewBindings.findChildViewById(rootView, id);
      if (unboundEnabler == null) {
        break missingId;
      }

      id = R.id.unbound_section;
      LinearLayout unboundSection = ViewBindings.findChildViewById(rootView, id);
      if (unboundSection == null) {
        break missingId;
      }

      id = R.id.unbound_tips;
      TextView unboundTips = ViewBindings.findChildViewById(rootView, id);
      if (unboundTips == null) {
        break missingId;
      }

      // The arguments must match the constructor's order exactly. Many neighbours share a type:
      // six ClickableRowItemView, four TextView and four section LinearLayout arguments besides
      // the root, so a swap would compile and silently bind the wrong view.
      return new DialogServicesBinding((LinearLayout) rootView, dialog, dnsOverVpn, dnsRules,
          dnsRulesSection, dnsRulesTips, dohAdvancedOptions, dohApplyTo, dohEnabler, dohSettings,
          dohTips, headBlock, binding_navigator, ntpApplyTo, ntpEnabler, ntpSection, titleDns,
          unboundApplyTo, unboundEnabler, unboundSection, unboundTips);
    }
    // getResourceName expands the int id into its "package:type/entry" name, so the exception text
    // identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
