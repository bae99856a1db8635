/*
 * Inflates or binds the view_port_forwarding layout and exposes its root LinearLayout, two
 * ClickableRowItemView rows and a RecyclerView. Both inflate overloads end in bind. bind resolves
 * each child by ID and constructs the binding only when all three are present; if one is missing,
 * it throws a NullPointerException carrying that view's resource name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewPortForwardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView manage;

  @NonNull
  public final ClickableRowItemView noData;

  @NonNull
  public final RecyclerView rv;

  private ViewPortForwardingBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView manage, @NonNull ClickableRowItemView noData,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.manage = manage;
    this.noData = noData;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPortForwardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must place the returned root in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPortForwardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when requested; the manual addView below does the attaching and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_port_forwarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPortForwardingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // manage, no_data and rv are checked in that order; any null breaks out with its ID kept in
    // id.
    missingId: {
      id = R.id.manage;
      ClickableRowItemView manage = ViewBindings.findChildViewById(rootView, id);
      if (manage == null) {
        break missingId;
      }

      id = R.id.no_data;
      ClickableRowItemView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ViewPortForwardingBinding((LinearLayout) rootView, manage, noData, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
