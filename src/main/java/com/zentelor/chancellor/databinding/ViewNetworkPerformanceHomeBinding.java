/*
 * Binds the view_network_performance_home layout, whose FrameLayout root holds a speed title, a
 * mask layout, a stats layout and a ChartTimelineView. bind finds those four children by id in
 * order and wraps them with the root. It throws with the missing id's resource name if one is
 * absent. The inflate overloads build the tree and delegate to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ChartTimelineView;

public final class ViewNetworkPerformanceHomeBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout. bind casts to it, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView internetSpeedTitle;

  @NonNull
  public final LinearLayout mask;

  @NonNull
  public final LinearLayout stats;

  /**
   * ChartTimelineView found under R.id.timeline. A view with that id but of another class fails
   * the assignment with ClassCastException.
   */
  @NonNull
  public final ChartTimelineView timeline;

  private ViewNetworkPerformanceHomeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView internetSpeedTitle, @NonNull LinearLayout mask, @NonNull LinearLayout stats,
      @NonNull ChartTimelineView timeline) {
    this.rootView = rootView;
    this.internetSpeedTitle = internetSpeedTitle;
    this.mask = mask;
    this.stats = stats;
    this.timeline = timeline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNetworkPerformanceHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNetworkPerformanceHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is attached below just when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.view_network_performance_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNetworkPerformanceHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.internet_speed_title;
      TextView internetSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeedTitle == null) {
        break missingId;
      }

      id = R.id.mask;
      LinearLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.stats;
      LinearLayout stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.timeline;
      ChartTimelineView timeline = ViewBindings.findChildViewById(rootView, id);
      if (timeline == null) {
        break missingId;
      }

      return new ViewNetworkPerformanceHomeBinding((FrameLayout) rootView, internetSpeedTitle, mask,
          stats, timeline);
    }
    // Reached only via a break. For example, a layout without the stats view stops at R.id.stats,
    // and that resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
