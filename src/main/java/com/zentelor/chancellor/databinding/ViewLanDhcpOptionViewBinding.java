/*
 * Wraps an inflated view_lan_dhcp_option_view layout. It holds its LinearLayout root and one
 * required child LinearLayout named container. With a single lookup, bind needs no labelled block.
 * It throws as soon as container is absent and otherwise builds the binding.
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

public final class ViewLanDhcpOptionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ViewLanDhcpOptionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLanDhcpOptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and no parent LayoutParams are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanDhcpOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root bind needs; addView does the optional attach.
    View root = inflater.inflate(R.layout.view_lan_dhcp_option_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLanDhcpOptionViewBinding bind(@NonNull View rootView) {
    // The container id is read from the Material library's R class. The layout's child must use
    // the value that constant holds.
    int id = com.google.android.material.R.id.container;
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      // getResourceName turns the integer id into package:type/name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if rootView is not a LinearLayout.
    return new ViewLanDhcpOptionViewBinding((LinearLayout) rootView, container);
  }
}
