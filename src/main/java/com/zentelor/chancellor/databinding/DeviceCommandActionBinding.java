/*
 * Binds the device_command_action layout: a LinearLayout root with three TextViews, an ImageView
 * and a RelativeLayout. Both inflate overloads hand the inflated root to bind. bind fetches the
 * five required children in order and returns a holder, or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

@SuppressWarnings("ALL")
public final class DeviceCommandActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout iconBackground;

  @NonNull
  public final TextView status;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private DeviceCommandActionBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull TextView category, @NonNull ImageView icon, @NonNull RelativeLayout iconBackground,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.beta = beta;
    this.category = category;
    this.icon = icon;
    this.iconBackground = iconBackground;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCommandActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCommandActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the LinearLayout root is returned. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.device_command_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCommandActionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so on a break id names exactly the missing view.
    // For example, it holds R.id.icon when beta and category exist but icon does not.
    missingId: {
      id = R.id.beta;
      TextView beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_background;
      RelativeLayout iconBackground = ViewBindings.findChildViewById(rootView, id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all five lookups succeed, and throws
      // ClassCastException for any other root type.
      return new DeviceCommandActionBinding((LinearLayout) rootView, beta, category, icon,
          iconBackground, status);
    }
    // Converts the failing id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
