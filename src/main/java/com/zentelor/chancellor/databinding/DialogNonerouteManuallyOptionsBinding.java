/*
 * Binds the dialog_noneroute_manually_options layout: a LinearLayout root with two ModeOptionView
 * children and a navigator section. inflate creates the view and calls bind. bind resolves
 * dhcp_mode, navigator and simple_mode in that order. It builds a NavigatorBasicBinding for the
 * navigator and throws a NullPointerException naming the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ModeOptionView;

public final class DialogNonerouteManuallyOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ModeOptionView dhcpMode;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Nested binding built from the navigator view; reach the navigator's children through its
   * fields.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ModeOptionView simpleMode;

  private DialogNonerouteManuallyOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ModeOptionView dhcpMode, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull ModeOptionView simpleMode) {
    this.rootView = rootView;
    this.dhcpMode = dhcpMode;
    this.dialog = dialog;
    this.navigator = navigator;
    this.simpleMode = simpleMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNonerouteManuallyOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNonerouteManuallyOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_noneroute_manually_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNonerouteManuallyOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dhcp_mode;
      ModeOptionView dhcpMode = ViewBindings.findChildViewById(rootView, id);
      if (dhcpMode == null) {
        break missingId;
      }

      // Root reused as dialog without a lookup; a non-LinearLayout root throws ClassCastException
      // here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // This runs before simple_mode is checked, so NavigatorBasicBinding.bind still executes even
      // when bind later throws for a missing simple_mode.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.simple_mode;
      // The inferred type means a view with this id that is not a ModeOptionView throws
      // ClassCastException rather than taking the missing-view path.
      ModeOptionView simpleMode = ViewBindings.findChildViewById(rootView, id);
      if (simpleMode == null) {
        break missingId;
      }

      return new DialogNonerouteManuallyOptionsBinding((LinearLayout) rootView, dhcpMode, dialog,
          binding_navigator, simpleMode);
    }
    // For example, a missing simple_mode leaves id at R.id.simple_mode, so its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
