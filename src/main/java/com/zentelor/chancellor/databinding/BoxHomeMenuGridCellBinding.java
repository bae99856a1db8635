/*
 * Inflates or binds the box_home_menu_grid_cell layout and gives typed access to its badge and
 * message text views and its icon and state indicator images. bind looks the four children up
 * under the root in the order badge, icon, message, state_indicator. The first one missing stops
 * the search and is named in a NullPointerException, so a layout lacking several ids reports only
 * the earliest. The root must be a LinearLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

/**
 * A view binding for the box_home_menu_grid_cell XML layout file.
 */
public final class BoxHomeMenuGridCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView stateIndicator;

  private BoxHomeMenuGridCellBinding(@NonNull LinearLayout rootView, @NonNull TextView badge,
      @NonNull ImageView icon, @NonNull TextView message, @NonNull ImageView stateIndicator) {
    this.rootView = rootView;
    this.badge = badge;
    this.icon = icon;
    this.message = message;
    this.stateIndicator = stateIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxHomeMenuGridCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoxHomeMenuGridCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent fails at addView; with it false, parent may be null.
    View root = inflater.inflate(R.layout.box_home_menu_grid_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxHomeMenuGridCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Only a run that passes all four lookups reaches the return inside this block; any break
    // falls through to the throw below.
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // This is the last lookup, so reaching it means badge, icon and message were all found.
      id = R.id.state_indicator;
      ImageView stateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stateIndicator == null) {
        break missingId;
      }

      return new BoxHomeMenuGridCellBinding((LinearLayout) rootView, badge, icon, message,
          stateIndicator);
    }
    // Example: if icon and state_indicator are both missing, the break happens at icon, so only
    // icon's resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
