/*
 * Binds the dialog_monitor_mode layout, giving typed access to two ClickableRowItemSwitchView
 * rows, a ModeOptionView and a nested navigator binding inside a LinearLayout root. inflate
 * creates the tree from the layout resource and passes it to bind, and bind can also wrap a view
 * inflated elsewhere. bind checks every required child and throws a NullPointerException naming
 * the first missing id, so a returned instance never holds a null field.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ModeOptionView;

public final class DialogMonitorModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * ipv6Monitoring and monitorMode share a type, so only the ids used in bind tell them apart.
   */
  @NonNull
  public final ClickableRowItemSwitchView ipv6Monitoring;

  @NonNull
  public final ClickableRowItemSwitchView monitorMode;

  @NonNull
  public final ModeOptionView monitorModeOptions;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogMonitorModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView ipv6Monitoring,
      @NonNull ClickableRowItemSwitchView monitorMode,
      @NonNull ModeOptionView monitorModeOptions, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ipv6Monitoring = ipv6Monitoring;
    this.monitorMode = monitorMode;
    this.monitorModeOptions = monitorModeOptions;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMonitorModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMonitorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never lets the inflater attach; attachment is
    // done below only when requested. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_monitor_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMonitorModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as dialog; a root of another type throws a ClassCastException here,
      // before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // Each assignment to id comes before its lookup, so the exception path can report exactly
      // which id failed.
      id = R.id.ipv6_monitoring;
      ClickableRowItemSwitchView ipv6Monitoring = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Monitoring == null) {
        break missingId;
      }

      id = R.id.monitor_mode;
      ClickableRowItemSwitchView monitorMode = ViewBindings.findChildViewById(rootView, id);
      if (monitorMode == null) {
        break missingId;
      }

      id = R.id.monitor_mode_options;
      ModeOptionView monitorModeOptions = ViewBindings.findChildViewById(rootView, id);
      if (monitorModeOptions == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View and then wrapped by NavigatorBasicBinding.bind.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogMonitorModeBinding((LinearLayout) rootView, dialog, ipv6Monitoring,
          monitorMode, monitorModeOptions, binding_navigator);
    }
    // Example: a layout lacking monitor_mode_options passes the two switch lookups, breaks with id
    // equal to R.id.monitor_mode_options, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
