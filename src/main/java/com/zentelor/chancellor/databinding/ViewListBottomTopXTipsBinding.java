/*
 * Binds the view_list_bottom_top_x_tips layout, a RelativeLayout root with one TextView,
 * top_x_tips. The inflate overloads funnel into bind. bind either returns a binding holding both
 * views or throws a NullPointerException whose message carries the resource name of top_x_tips.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewListBottomTopXTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView topXTips;

  private ViewListBottomTopXTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView topXTips) {
    this.rootView = rootView;
    this.topXTips = topXTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListBottomTopXTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListBottomTopXTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the returned view is its root. When attachToParent is
    // true the root is added to parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_list_bottom_top_x_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListBottomTopXTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.top_x_tips;
      TextView topXTips = ViewBindings.findChildViewById(rootView, id);
      if (topXTips == null) {
        break missingId;
      }

      return new ViewListBottomTopXTipsBinding((RelativeLayout) rootView, topXTips);
    }
    // Reached only through the break, so id still holds top_x_tips, which getResourceName converts
    // to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
