/*
 * Binds the debug developer dialog layout to typed fields for its root, its switch row, its
 * details list and its navigator bar. Callers either inflate the layout through an inflate
 * overload or hand an existing view to bind. Both paths end in bind, which looks up each required
 * child in order and builds the instance only when all are found; otherwise it throws with the
 * resource name of the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;

public final class DialogDeveloperModeDebugBinding implements ViewBinding {
  /**
   * Same object as dialog, since bind casts the one root view into both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView fwboxSettingDebug;

  @NonNull
  public final RecyclerView fwboxSettingDebugDetails;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogDeveloperModeDebugBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemSwitchView fwboxSettingDebug,
      @NonNull RecyclerView fwboxSettingDebugDetails,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.fwboxSettingDebug = fwboxSettingDebug;
    this.fwboxSettingDebugDetails = fwboxSettingDebugDetails;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeveloperModeDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so parent only supplies layout parameters, then adds the
   * view itself; passing true requires a non-null parent.
   */
  @NonNull
  public static DialogDeveloperModeDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_developer_mode_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeveloperModeDebugBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      // The root is the dialog container itself; a root that is not a LinearLayout fails here with
      // ClassCastException before any child is searched.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.fwbox_setting_debug;
      ClickableRowItemSwitchView fwboxSettingDebug = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDebug == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_debug_details;
      RecyclerView fwboxSettingDebugDetails = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDebugDetails == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogDeveloperModeDebugBinding((LinearLayout) rootView, dialog,
          fwboxSettingDebug, fwboxSettingDebugDetails, binding_navigator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
