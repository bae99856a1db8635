/*
 * Binds the time header layout, whose only required child is a time TextView. inflate creates it
 * detached, optionally adds it to a parent, and bind resolves that view or throws with its
 * resource name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewBlockedFlowsTopTimeRvHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only child bind requires. If it is absent, bind throws before any holder is
   * created.
   */
  @NonNull
  public final TextView time;

  private ViewBlockedFlowsTopTimeRvHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockedFlowsTopTimeRvHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedFlowsTopTimeRvHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view after inflation keeps bind working on the header's own root. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_blocked_flows_top_time_rv_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedFlowsTopTimeRvHeaderBinding bind(@NonNull View rootView) {
    // With a single lookup no labelled block is needed, so the null check and the error are
    // written inline.
    int id = R.id.time;
    TextView time = ViewBindings.findChildViewById(rootView, id);
    if (time == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout for this cast to succeed.
    return new ViewBlockedFlowsTopTimeRvHeaderBinding((LinearLayout) rootView, time);
  }
}
