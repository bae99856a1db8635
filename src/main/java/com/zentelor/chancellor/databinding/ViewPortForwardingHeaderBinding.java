/*
 * Inflates or binds the view_port_forwarding_header layout and exposes its root LinearLayout, two
 * ClickableRowItemView rows and a ClickableRowItemSwitchComplexView. The one-argument inflate
 * delegates to the three-argument one, which inflates and passes the root to bind. bind looks up
 * each child by ID and either builds the binding or throws with the resource name of the first ID
 * it could not find.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewPortForwardingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final ClickableRowItemView portForwardCreate;

  @NonNull
  public final ClickableRowItemSwitchComplexView portForwardEnabler;

  /**
   * applyTo and portForwardCreate share a type, so their argument order in bind is what keeps each
   * on the right field.
   */
  private ViewPortForwardingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo,
      @NonNull ClickableRowItemView portForwardCreate,
      @NonNull ClickableRowItemSwitchComplexView portForwardEnabler) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.portForwardCreate = portForwardCreate;
    this.portForwardEnabler = portForwardEnabler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPortForwardingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPortForwardingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves attaching to the addView call, and a given parent only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.view_port_forwarding_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPortForwardingHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.port_forward_create;
      ClickableRowItemView portForwardCreate = ViewBindings.findChildViewById(rootView, id);
      if (portForwardCreate == null) {
        break missingId;
      }

      id = R.id.port_forward_enabler;
      // The result is typed by the variable's declared type, so a view of another class under this
      // ID throws ClassCastException at the assignment.
      ClickableRowItemSwitchComplexView portForwardEnabler = ViewBindings.findChildViewById(rootView, id);
      if (portForwardEnabler == null) {
        break missingId;
      }

      return new ViewPortForwardingHeaderBinding((LinearLayout) rootView, applyTo,
          portForwardCreate, portForwardEnabler);
    }
    // Here id is whichever of apply_to, port_forward_create or port_forward_enabler failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
