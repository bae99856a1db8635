/*
 * Inflates the flow_chart_indicator_point layout, or wraps an existing view, and exposes its
 * single image view beneath a LinearLayout root. The inflate overloads hand the new view to bind,
 * which looks up the image and throws NullPointerException with the resource name when it is
 * absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class FlowChartIndicatorPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  private FlowChartIndicatorPointBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowChartIndicatorPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowChartIndicatorPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent only provides layout params, and attaching happens
    // in the next step.
    View root = inflater.inflate(R.layout.flow_chart_indicator_point, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowChartIndicatorPointBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image id is taken from com.drake.brv.R, so the layout's image view must use that id
      // for the lookup to succeed.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Casting the root to LinearLayout happens only once the image is found, and throws
      // ClassCastException for any other root type.
      return new FlowChartIndicatorPointBinding((LinearLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
