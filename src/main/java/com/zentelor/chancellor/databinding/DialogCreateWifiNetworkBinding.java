/*
 * Binds the views of the dialog_create_wifi_network layout: a LinearLayout root with a Button, a
 * TextView, a HeadBlock, a WifiForm and an included navigator bar wrapped in
 * NavigatorBasicBinding. inflate builds the view tree and passes its root to bind. bind looks up
 * each required child in turn and then calls the private constructor, so fields are set only when
 * every lookup succeeds. The first absent id stops the lookups and is reported in a
 * NullPointerException.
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

public final class DialogCreateWifiNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView buttonOther;

  /**
   * Same object as rootView, because both come from the single cast in bind.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WifiForm ssidPasswordForm;

  private DialogCreateWifiNetworkBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView buttonOther, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull WifiForm ssidPasswordForm) {
    this.rootView = rootView;
    this.button = button;
    this.buttonOther = buttonOther;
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
  public static DialogCreateWifiNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only shapes the layout params, and adds the root
    // afterwards. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_create_wifi_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateWifiNetworkBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. Reaching the return
    // means every required view was found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_other;
      TextView buttonOther = ViewBindings.findChildViewById(rootView, id);
      if (buttonOther == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // navigator is fetched as a plain View and then bound by NavigatorBasicBinding.bind. That
      // call may throw on its own missing views before ssid_password_form is checked.
      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.ssid_password_form;
      WifiForm ssidPasswordForm = ViewBindings.findChildViewById(rootView, id);
      if (ssidPasswordForm == null) {
        break missingId;
      }

      return new DialogCreateWifiNetworkBinding((LinearLayout) rootView, button, buttonOther,
          dialog, headBlock, binding_navigator, ssidPasswordForm);
    }
    // id holds the last id assigned, for example R.id.head_block if the head block is absent.
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
