/*
 * Binds the VPN server dialog layout to typed fields: OpenVPN and WireGuard switch rows, their
 * setting rows and containers, the site-to-site profile row and tip, and the shared head block and
 * navigator. inflate builds the view tree and passes its root to bind. bind resolves thirteen
 * children in a fixed order, nests a NavigatorBasicBinding for the included navigator, and only
 * then calls the private constructor. Every field is final and non-null once construction
 * succeeds, so callers can use them without checks.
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

public final class DialogVpnServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView activeVpn;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout openvpnOptions;

  @NonNull
  public final ClickableRowItemView openvpnSetting;

  @NonNull
  public final ClickableRowItemSwitchView openvppnEnabler;

  @NonNull
  public final ClickableRowItemView s2sProfiles;

  @NonNull
  public final TextView tipsS2s;

  @NonNull
  public final LinearLayout wireguardContainer;

  @NonNull
  public final ClickableRowItemSwitchView wireguardEnabler;

  @NonNull
  public final ClickableRowItemView wireguardSetup;

  private DialogVpnServerBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView activeVpn, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout openvpnOptions,
      @NonNull ClickableRowItemView openvpnSetting,
      @NonNull ClickableRowItemSwitchView openvppnEnabler,
      @NonNull ClickableRowItemView s2sProfiles, @NonNull TextView tipsS2s,
      @NonNull LinearLayout wireguardContainer, @NonNull ClickableRowItemSwitchView wireguardEnabler,
      @NonNull ClickableRowItemView wireguardSetup) {
    this.rootView = rootView;
    this.activeVpn = activeVpn;
    this.container = container;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.openvpnOptions = openvpnOptions;
    this.openvpnSetting = openvpnSetting;
    this.openvppnEnabler = openvppnEnabler;
    this.s2sProfiles = s2sProfiles;
    this.tipsS2s = tipsS2s;
    this.wireguardContainer = wireguardContainer;
    this.wireguardEnabler = wireguardEnabler;
    this.wireguardSetup = wireguardSetup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form. No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means root is the dialog's own view rather than the
    // parent. Attaching separately keeps that true, and a true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_vpn_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnServerBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookup; its id is reported below.
    int id;
    // Every failed check breaks out of this block with id still holding the id just tried, so the
    // code after it names exactly that view. When several views are missing, only the first in
    // this order is reported: if both tips_s2s and wireguard_setup are absent, the message names
    // tips_s2s.
    missingId: {
      id = R.id.active_vpn;
      ClickableRowItemView activeVpn = ViewBindings.findChildViewById(rootView, id);
      if (activeVpn == null) {
        break missingId;
      }

      // This id comes from the Material library's R class, not the app's, so the layout's
      // container view has to carry that library id for the lookup to succeed.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup here, so id is unchanged. A root of another type fails with ClassCastException
      // instead of the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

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
      // The navigator is an included layout. It is looked up as a plain View and wrapped in its
      // own binding, and a failure inside that nested bind propagates uncaught.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.openvpn_options;
      LinearLayout openvpnOptions = ViewBindings.findChildViewById(rootView, id);
      if (openvpnOptions == null) {
        break missingId;
      }

      id = R.id.openvpn_setting;
      ClickableRowItemView openvpnSetting = ViewBindings.findChildViewById(rootView, id);
      if (openvpnSetting == null) {
        break missingId;
      }

      id = R.id.openvppn_enabler;
      ClickableRowItemSwitchView openvppnEnabler = ViewBindings.findChildViewById(rootView, id);
      if (openvppnEnabler == null) {
        break missingId;
      }

      id = R.id.s2s_profiles;
      ClickableRowItemView s2sProfiles = ViewBindings.findChildViewById(rootView, id);
      if (s2sProfiles == null) {
        break missingId;
      }

      id = R.id.tips_s2s;
      TextView tipsS2s = ViewBindings.findChildViewById(rootView, id);
      if (tipsS2s == null) {
        break missingId;
      }

      id = R.id.wireguard_container;
      LinearLayout wireguardContainer = ViewBindings.findChildViewById(rootView, id);
      if (wireguardContainer == null) {
        break missingId;
      }

      id = R.id.wireguard_enabler;
      ClickableRowItemSwitchView wireguardEnabler = ViewBindings.findChildViewById(rootView, id);
      if (wireguardEnabler == null) {
        break missingId;
      }

      id = R.id.wireguard_setup;
      ClickableRowItemView wireguardSetup = ViewBindings.findChildViewById(rootView, id);
      if (wireguardSetup == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups return non-null. The root is cast again here,
      // giving rootView and dialog the same reference.
      return new DialogVpnServerBinding((LinearLayout) rootView, activeVpn, container, dialog,
          headBlock, binding_navigator, openvpnOptions, openvpnSetting, openvppnEnabler,
          s2sProfiles, tipsS2s, wireguardContainer, wireguardEnabler, wireguardSetup);
    }
    // getResourceName yields the full package:type/entry name of the missing id, which is appended
    // to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
