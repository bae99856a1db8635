/*
 * Holds typed references to the views of the new-profile dialog layout: three protocol forms, a
 * protocol container and section, a scroll view, and a nested binding for an included navigator.
 * inflate inflates the layout and passes its root to bind. bind resolves the children one by one
 * in a fixed order and either returns an instance with all fields set or throws naming the first
 * id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.vpnclient.views.AnyConnectForm;
import com.zentelor.chancellor.dialogs.vpnclient.views.OpenVPNForm;
import com.zentelor.chancellor.dialogs.vpnclient.views.WireGuardForm;

public final class DialogVpnClientProfile3rdNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnyConnectForm anyconnectForm;

  /**
   * The root view itself, cast in bind; it and getRoot() refer to one object.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding rather than a view, built by NavigatorBasicBinding.bind from the view found
   * under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final OpenVPNForm openvpnForm;

  @NonNull
  public final LinearLayout protocolContainer;

  @NonNull
  public final LinearLayout protocolSection;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final WireGuardForm wireguardForm;

  private DialogVpnClientProfile3rdNewBinding(@NonNull LinearLayout rootView,
      @NonNull AnyConnectForm anyconnectForm, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull OpenVPNForm openvpnForm,
      @NonNull LinearLayout protocolContainer, @NonNull LinearLayout protocolSection,
      @NonNull ScrollView scrollView, @NonNull WireGuardForm wireguardForm) {
    this.rootView = rootView;
    this.anyconnectForm = anyconnectForm;
    this.dialog = dialog;
    this.navigator = navigator;
    this.openvpnForm = openvpnForm;
    this.protocolContainer = protocolContainer;
    this.protocolSection = protocolSection;
    this.scrollView = scrollView;
    this.wireguardForm = wireguardForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and the addView below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_3rd_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfile3rdNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.anyconnectForm;
      AnyConnectForm anyconnectForm = ViewBindings.findChildViewById(rootView, id);
      if (anyconnectForm == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws ClassCastException here, after
      // anyconnectForm has been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // Fetched as a plain View because only the nested binding needs it, and checked for null
      // before binding so a missing include is reported under R.id.navigator.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Any exception from NavigatorBasicBinding.bind propagates straight out of this method
      // instead of going through the missingId handler below.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.openvpnForm;
      OpenVPNForm openvpnForm = ViewBindings.findChildViewById(rootView, id);
      if (openvpnForm == null) {
        break missingId;
      }

      id = R.id.protocolContainer;
      LinearLayout protocolContainer = ViewBindings.findChildViewById(rootView, id);
      if (protocolContainer == null) {
        break missingId;
      }

      id = R.id.protocolSection;
      LinearLayout protocolSection = ViewBindings.findChildViewById(rootView, id);
      if (protocolSection == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.wireguardForm;
      WireGuardForm wireguardForm = ViewBindings.findChildViewById(rootView, id);
      if (wireguardForm == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and dialog are the same object.
      return new DialogVpnClientProfile3rdNewBinding((LinearLayout) rootView, anyconnectForm,
          dialog, binding_navigator, openvpnForm, protocolContainer, protocolSection, scrollView,
          wireguardForm);
    }
    // id holds the last id tried: if openvpnForm is absent after anyconnectForm and navigator were
    // found, the message names R.id.openvpnForm in the form package:id/openvpnForm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
