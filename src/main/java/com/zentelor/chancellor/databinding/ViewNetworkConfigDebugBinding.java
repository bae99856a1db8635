/*
 * Binds the view_network_config_debug layout, a LinearLayout listing six ClickableRowItemView
 * rows. The inflate overloads build the tree and pass the root to bind. bind resolves all six rows
 * by id and returns them as public fields, or throws naming the first id that is absent. No
 * listeners are set here.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewNetworkConfigDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the six row fields is non-null after bind and typed as ClickableRowItemView, so each
   * matching view in the layout must be of that class.
   */
  @NonNull
  public final ClickableRowItemView diff;

  @NonNull
  public final ClickableRowItemView importConfig;

  @NonNull
  public final ClickableRowItemView newConfig;

  @NonNull
  public final ClickableRowItemView rawConfig;

  @NonNull
  public final ClickableRowItemView restore;

  @NonNull
  public final ClickableRowItemView saveViaBluetooth;

  private ViewNetworkConfigDebugBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView diff, @NonNull ClickableRowItemView importConfig,
      @NonNull ClickableRowItemView newConfig, @NonNull ClickableRowItemView rawConfig,
      @NonNull ClickableRowItemView restore, @NonNull ClickableRowItemView saveViaBluetooth) {
    this.rootView = rootView;
    this.diff = diff;
    this.importConfig = importConfig;
    this.newConfig = newConfig;
    this.rawConfig = rawConfig;
    this.restore = restore;
    this.saveViaBluetooth = saveViaBluetooth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNetworkConfigDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNetworkConfigDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_network_config_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNetworkConfigDebugBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups share one exit. Each step assigns id first, so a null result leaves id pointing
    // at the row that is missing.
    missingId: {
      id = R.id.diff;
      ClickableRowItemView diff = ViewBindings.findChildViewById(rootView, id);
      if (diff == null) {
        break missingId;
      }

      id = R.id.import_config;
      ClickableRowItemView importConfig = ViewBindings.findChildViewById(rootView, id);
      if (importConfig == null) {
        break missingId;
      }

      id = R.id.new_config;
      ClickableRowItemView newConfig = ViewBindings.findChildViewById(rootView, id);
      if (newConfig == null) {
        break missingId;
      }

      id = R.id.raw_config;
      ClickableRowItemView rawConfig = ViewBindings.findChildViewById(rootView, id);
      if (rawConfig == null) {
        break missingId;
      }

      id = R.id.restore;
      ClickableRowItemView restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.save_via_bluetooth;
      // Last lookup; reaching the return below means all six rows were found.
      ClickableRowItemView saveViaBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (saveViaBluetooth == null) {
        break missingId;
      }

      return new ViewNetworkConfigDebugBinding((LinearLayout) rootView, diff, importConfig,
          newConfig, rawConfig, restore, saveViaBluetooth);
    }
    // For example, a layout lacking the restore row breaks at R.id.restore after four successful
    // lookups, and that id's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
