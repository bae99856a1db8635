/*
 * Binds the view_device_open_ports layout, a LinearLayout root holding one ClickableRowItemView
 * called manage. inflate inflates the layout detached, attaches it only when asked, and delegates
 * to bind, which requires the manage row and otherwise throws with its resource name.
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

public final class ViewDeviceOpenPortsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView manage;

  private ViewDeviceOpenPortsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView manage) {
    this.rootView = rootView;
    this.manage = manage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceOpenPortsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload returns an unattached binding; the caller adds getRoot() to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceOpenPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_device_open_ports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceOpenPortsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.manage;
      // findChildViewById searches the root's children and their descendants, so manage need not
      // be a direct child of the root.
      ClickableRowItemView manage = ViewBindings.findChildViewById(rootView, id);
      if (manage == null) {
        break missingId;
      }

      return new ViewDeviceOpenPortsBinding((LinearLayout) rootView, manage);
    }
    // Reached only through the break, when id still holds R.id.manage, the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
