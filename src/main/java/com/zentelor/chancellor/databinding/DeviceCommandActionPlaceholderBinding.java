/*
 * Wraps the device_command_action_placeholder layout, whose bound content is only its LinearLayout
 * root; no child views are looked up. inflate creates that root and passes it to bind, which
 * checks it for null and casts it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

@SuppressWarnings("ALL")
public final class DeviceCommandActionPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DeviceCommandActionPlaceholderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceCommandActionPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceCommandActionPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the placeholder root itself comes back. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.device_command_action_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceCommandActionPlaceholderBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail on a null root, so without this check a null would pass
    // the cast and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a LinearLayout fails here with ClassCastException.
    return new DeviceCommandActionPlaceholderBinding((LinearLayout) rootView);
  }
}
