/*
 * Binds the view_wan_dhcp_options_form layout to an add row (ClickableRowItemView) and a
 * LinearLayout container, both children of a LinearLayout root. inflate builds the tree and bind
 * finds add first, then container. A missing child stops bind with a NullPointerException naming
 * its id. Otherwise the two views and the root are returned in final fields.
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

public final class ViewWanDhcpOptionsFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView add;

  @NonNull
  public final LinearLayout container;

  /**
   * Private; bind calls it once both children have been found.
   */
  private ViewWanDhcpOptionsFormBinding(@NonNull LinearLayout rootView,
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
  public static ViewWanDhcpOptionsFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanDhcpOptionsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off returns the form root itself. When attachToParent is true, the
    // explicit addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_wan_dhcp_options_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanDhcpOptionsFormBinding bind(@NonNull View rootView) {
    // Holds whichever id is being resolved, so a failed lookup can be named in the exception.
    int id;
    missingId: {
      id = R.id.add;
      ClickableRowItemView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // This id is taken from the com.google.android.material R class, so the container view in
      // the layout must carry that library's container id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new ViewWanDhcpOptionsFormBinding((LinearLayout) rootView, add, container);
    }
    // For example, if add exists but container does not, the message names the container resource
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
