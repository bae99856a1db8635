/*
 * Binds the dialog_wan_type_options layout: two RelativeLayout choices, dhcp and staticIp, plus an
 * included navigator whose own children are bound through NavigatorBasicBinding. bind resolves
 * each child in turn, returns an instance only when all are present and otherwise throws naming
 * the first missing id; inflate only creates the view tree and delegates to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogWanTypeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout dhcp;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Holds a nested binding for the included layout, not the included view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RelativeLayout staticIp;

  private DialogWanTypeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout dhcp, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull RelativeLayout staticIp) {
    this.rootView = rootView;
    this.dhcp = dhcp;
    this.dialog = dialog;
    this.navigator = navigator;
    this.staticIp = staticIp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanTypeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanTypeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wan_type_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanTypeOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      // dhcp is checked before the root cast, so a missing dhcp is reported even when the root is
      // not a LinearLayout.
      id = R.id.dhcp;
      RelativeLayout dhcp = ViewBindings.findChildViewById(rootView, id);
      if (dhcp == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // Fetched as a plain View because its typed children are resolved by the nested bind call
      // that follows.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs before static_ip is looked up, so anything it throws surfaces ahead of a missing
      // static_ip.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.static_ip;
      RelativeLayout staticIp = ViewBindings.findChildViewById(rootView, id);
      if (staticIp == null) {
        break missingId;
      }

      return new DialogWanTypeOptionsBinding((LinearLayout) rootView, dhcp, dialog,
          binding_navigator, staticIp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
