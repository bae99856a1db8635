/*
 * Holds typed references to the views of the profile edit dialog layout: three protocol forms, a
 * protocol container and section, a scroll view and an edit nav bar under a LinearLayout root.
 * Callers either use inflate, which inflates the layout and hands the root to bind, or call bind
 * on a view that is already inflated. bind resolves each required child in turn and throws at the
 * first one that is absent, so a returned binding has every field set.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogVpnClientProfile3rdEditBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnyConnectForm anyconnectForm;

  /**
   * Not looked up by id: bind sets it to the root view cast to LinearLayout, so it and getRoot()
   * are one object.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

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

  private DialogVpnClientProfile3rdEditBinding(@NonNull LinearLayout rootView,
      @NonNull AnyConnectForm anyconnectForm, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull OpenVPNForm openvpnForm,
      @NonNull LinearLayout protocolContainer, @NonNull LinearLayout protocolSection,
      @NonNull ScrollView scrollView, @NonNull WireGuardForm wireguardForm) {
    this.rootView = rootView;
    this.anyconnectForm = anyconnectForm;
    this.dialog = dialog;
    this.navbar = navbar;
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
  public static DialogVpnClientProfile3rdEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfile3rdEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so parent only supplies layout params; the addView
    // below does the attaching, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_3rd_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfile3rdEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.anyconnectForm;
      // findChildViewById searches the root's descendants and returns null when none has the id;
      // it never matches the root itself.
      AnyConnectForm anyconnectForm = ViewBindings.findChildViewById(rootView, id);
      if (anyconnectForm == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown here, but only after the anyconnectForm check has passed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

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

      return new DialogVpnClientProfile3rdEditBinding((LinearLayout) rootView, anyconnectForm,
          dialog, navbar, openvpnForm, protocolContainer, protocolSection, scrollView, wireguardForm);
    }
    // Reached only through a break, so id still holds the last id tried: if anyconnectForm and
    // navbar are found but openvpnForm is not, id is R.id.openvpnForm and the message ends with a
    // name of the form package:id/openvpnForm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
