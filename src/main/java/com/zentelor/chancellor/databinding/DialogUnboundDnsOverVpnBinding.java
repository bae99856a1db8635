/*
 * Binds the views of the dialog_unbound_dns_over_vpn layout to typed fields. An inflate overload
 * inflates the layout and passes its root to bind, or a caller calls bind directly. bind checks
 * each required child in turn and builds the instance only when all of them are present. Otherwise
 * it throws with the name of the first missing id.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogUnboundDnsOverVpnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final TextView tips;

  @NonNull
  public final LinearLayout vpnContainer;

  @NonNull
  public final LinearLayout vpnProfiles;

  private DialogUnboundDnsOverVpnBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull EditNavBar navbar,
      @NonNull TextView tips, @NonNull LinearLayout vpnContainer,
      @NonNull LinearLayout vpnProfiles) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.enabler = enabler;
    this.navbar = navbar;
    this.tips = tips;
    this.vpnContainer = vpnContainer;
    this.vpnProfiles = vpnProfiles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnboundDnsOverVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnboundDnsOverVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching to parent
    // happens afterwards, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_unbound_dns_over_vpn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnboundDnsOverVpnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the Material components library's R class rather than the app's own R,
      // so the layout must use that same id resource for the lookup to succeed.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself serves as dialog, so there is no lookup; a root that is not a LinearLayout
      // fails here with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.vpn_container;
      LinearLayout vpnContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpnContainer == null) {
        break missingId;
      }

      id = R.id.vpn_profiles;
      LinearLayout vpnProfiles = ViewBindings.findChildViewById(rootView, id);
      if (vpnProfiles == null) {
        break missingId;
      }

      return new DialogUnboundDnsOverVpnBinding((LinearLayout) rootView, container, dialog, enabler,
          navbar, tips, vpnContainer, vpnProfiles);
    }
    // id still holds the value from the lookup that broke out, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
