/*
 * Binds the view_wan_hw_address layout: a LinearLayout root with one required ClickableRowItemView
 * child, hw_address. inflate creates the views and passes the root to bind. bind returns a binding
 * if that child is found. If it is not, bind throws a NullPointerException naming its id.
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

public final class ViewWanHwAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView hwAddress;

  /**
   * Private; bind calls it only after the hw_address row has been found.
   */
  private ViewWanHwAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView hwAddress) {
    this.rootView = rootView;
    this.hwAddress = hwAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanHwAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanHwAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root itself is returned. When attachToParent is true, addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_wan_hw_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanHwAddressBinding bind(@NonNull View rootView) {
    // With a single lookup, a break always means hw_address was missing.
    int id;
    missingId: {
      id = R.id.hw_address;
      ClickableRowItemView hwAddress = ViewBindings.findChildViewById(rootView, id);
      if (hwAddress == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ViewWanHwAddressBinding((LinearLayout) rootView, hwAddress);
    }
    // Converts the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
