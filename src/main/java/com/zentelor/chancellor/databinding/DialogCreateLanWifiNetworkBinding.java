/*
 * Binds dialog_create_lan_wifi_network. It gives typed access to a Button, a TextView, a
 * HeadBlock, a WifiForm, the root as dialog, and a nested NavigatorBasicBinding for the navigator
 * sub-layout. inflate creates the view tree and passes its root to bind, which looks up each child
 * in field order and returns only after all of them are found. The navigator is handled
 * differently from the others: bind finds its root view by ID and passes it to
 * NavigatorBasicBinding.bind, so its inner views are reached through the navigator field. A
 * missing ID ends bind with a NullPointerException that names it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.WifiForm;
import com.zentelor.chancellor.view.HeadBlock;

/**
 * All fields are final and are set once by the private constructor, which only bind calls.
 */
public final class DialogCreateLanWifiNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView buttonAdvanced;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Holds a binding object for the navigator sub-layout, not the navigator View itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WifiForm ssidPasswordForm;

  private DialogCreateLanWifiNetworkBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView buttonAdvanced, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull WifiForm ssidPasswordForm) {
    this.rootView = rootView;
    this.button = button;
    this.buttonAdvanced = buttonAdvanced;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.ssidPasswordForm = ssidPasswordForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateLanWifiNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateLanWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned and passed to bind, and not
    // parent.
    View root = inflater.inflate(R.layout.dialog_create_lan_wifi_network, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateLanWifiNetworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_advanced;
      TextView buttonAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdvanced == null) {
        break missingId;
      }

      // The root becomes dialog without a lookup; if it is not a LinearLayout, this cast throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The navigator is fetched as a plain View and is turned into its own binding below.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the navigator root is found, so a missing navigator ID is reported here as
      // navigator, before any of its inner views are examined.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.ssid_password_form;
      WifiForm ssidPasswordForm = ViewBindings.findChildViewById(rootView, id);
      if (ssidPasswordForm == null) {
        break missingId;
      }

      return new DialogCreateLanWifiNetworkBinding((LinearLayout) rootView, button, buttonAdvanced,
          dialog, headBlock, binding_navigator, ssidPasswordForm);
    }
    // Builds the message from the failing ID's resource name, for example one ending in
    // id/ssid_password_form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
