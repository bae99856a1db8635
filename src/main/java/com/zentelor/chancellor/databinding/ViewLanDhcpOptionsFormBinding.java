/*
 * Wraps an inflated view_lan_dhcp_options_form layout and exposes two required children under a
 * LinearLayout root. These are a clickable row named add and a LinearLayout named container.
 * inflate passes the root to bind. bind checks add first and then container, and throws naming
 * whichever is missing first. A returned binding therefore holds both views.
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

public final class ViewLanDhcpOptionsFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView add;

  @NonNull
  public final LinearLayout container;

  private ViewLanDhcpOptionsFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView add, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.add = add;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLanDhcpOptionsFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanDhcpOptionsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value as the layout root for bind, with attaching done by
    // addView if requested.
    View root = inflater.inflate(R.layout.view_lan_dhcp_options_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLanDhcpOptionsFormBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still holding the failed value. If both views are missing,
    // only add is reported because it is checked first.
    missingId: {
      id = R.id.add;
      ClickableRowItemView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // Resolved through the Material library's R class, like the container id in the
      // single-option binding.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and otherwise throws ClassCastException.
      return new ViewLanDhcpOptionsFormBinding((LinearLayout) rootView, add, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
