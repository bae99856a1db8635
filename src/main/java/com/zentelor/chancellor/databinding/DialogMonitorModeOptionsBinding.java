/*
 * Binds the dialog_monitor_mode_options layout: six TwoRowsSelectableView choices (bridge, dhcp,
 * enhanced spoof, limited, router, spoof) and a nested navigator binding under a LinearLayout
 * root. The inflate overloads produce the view tree and call bind, which resolves the navigator
 * first and then the six options in a fixed order. A missing child stops bind with a
 * NullPointerException naming its id, so either every field is set or no instance is returned.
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
import com.zentelor.chancellor.view.TwoRowsSelectableView;

public final class DialogMonitorModeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Built from the navigator child by NavigatorBasicBinding.bind, so it holds that section's own
   * views.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * All six option fields share one type, and only the id used for each lookup in bind tells them
   * apart. Swapping ids in the layout would swap the fields with no error.
   */
  @NonNull
  public final TwoRowsSelectableView optionBridge;

  @NonNull
  public final TwoRowsSelectableView optionDhcp;

  @NonNull
  public final TwoRowsSelectableView optionEnhancedSpoof;

  @NonNull
  public final TwoRowsSelectableView optionLimited;

  @NonNull
  public final TwoRowsSelectableView optionRouter;

  @NonNull
  public final TwoRowsSelectableView optionSpoof;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private DialogMonitorModeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull TwoRowsSelectableView optionBridge, @NonNull TwoRowsSelectableView optionDhcp,
      @NonNull TwoRowsSelectableView optionEnhancedSpoof,
      @NonNull TwoRowsSelectableView optionLimited, @NonNull TwoRowsSelectableView optionRouter,
      @NonNull TwoRowsSelectableView optionSpoof) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.optionBridge = optionBridge;
    this.optionDhcp = optionDhcp;
    this.optionEnhancedSpoof = optionEnhancedSpoof;
    this.optionLimited = optionLimited;
    this.optionRouter = optionRouter;
    this.optionSpoof = optionSpoof;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMonitorModeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMonitorModeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at the addView call below with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_monitor_mode_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMonitorModeOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException rather than a missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      // The navigator is resolved before the options; if it and an option are both missing, the
      // navigator is the one reported.
      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // From here on, id tracks the option being looked up, and it is the value the exception path
      // reads after a break.
      id = R.id.option_bridge;
      TwoRowsSelectableView optionBridge = ViewBindings.findChildViewById(rootView, id);
      if (optionBridge == null) {
        break missingId;
      }

      id = R.id.option_dhcp;
      TwoRowsSelectableView optionDhcp = ViewBindings.findChildViewById(rootView, id);
      if (optionDhcp == null) {
        break missingId;
      }

      id = R.id.option_enhanced_spoof;
      TwoRowsSelectableView optionEnhancedSpoof = ViewBindings.findChildViewById(rootView, id);
      if (optionEnhancedSpoof == null) {
        break missingId;
      }

      id = R.id.option_limited;
      TwoRowsSelectableView optionLimited = ViewBindings.findChildViewById(rootView, id);
      if (optionLimited == null) {
        break missingId;
      }

      id = R.id.option_router;
      TwoRowsSelectableView optionRouter = ViewBindings.findChildViewById(rootView, id);
      if (optionRouter == null) {
        break missingId;
      }

      id = R.id.option_spoof;
      TwoRowsSelectableView optionSpoof = ViewBindings.findChildViewById(rootView, id);
      if (optionSpoof == null) {
        break missingId;
      }

      return new DialogMonitorModeOptionsBinding((LinearLayout) rootView, dialog, binding_navigator,
          optionBridge, optionDhcp, optionEnhancedSpoof, optionLimited, optionRouter, optionSpoof);
    }
    // Example: with only option_router absent, the bridge, dhcp, enhanced_spoof and limited
    // lookups succeed, id is R.id.option_router at the break, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
