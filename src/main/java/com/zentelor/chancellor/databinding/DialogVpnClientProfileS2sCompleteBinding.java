/*
 * Wraps the dialog_vpn_client_profile_s2s_complete layout, which needs only a button and a
 * navigator under a LinearLayout root. bind looks up button, takes the root as dialog, then looks
 * up navigator and wraps it in a NavigatorBasicBinding. It throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogVpnClientProfileS2sCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding built from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogVpnClientProfileS2sCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileS2sCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileS2sCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is returned. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_s2s_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileS2sCompleteBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast only after button is found. A missing button is therefore reported before
      // a wrong root type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Built before the constructor call, so anything the nested bind throws leaves this method
      // without this class's missing-id message.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogVpnClientProfileS2sCompleteBinding((LinearLayout) rootView, button, dialog,
          binding_navigator);
    }
    // If button is found but navigator is not, id holds the navigator id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
