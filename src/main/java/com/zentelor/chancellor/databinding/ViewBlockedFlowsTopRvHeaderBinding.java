/*
 * Binds the header layout of a blocked-flows list to a title TextView and a top container. inflate
 * builds the layout detached, optionally adds it to a parent, and hands the root to bind. bind
 * resolves both children by id and throws with the missing resource name if either is absent.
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

public final class ViewBlockedFlowsTopRvHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topContainer;

  private ViewBlockedFlowsTopRvHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title, @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.title = title;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockedFlowsTopRvHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout attributes are not applied as layout params
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedFlowsTopRvHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the header's own root because nothing is attached here. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_blocked_flows_top_rv_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedFlowsTopRvHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title id is read from the com.drake.brv library's R class instead of the app's R, so
      // the layout's title view must carry that library id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      return new ViewBlockedFlowsTopRvHeaderBinding((LinearLayout) rootView, title, topContainer);
    }
    // id still holds the lookup that failed, so the message names whichever of the two views is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
