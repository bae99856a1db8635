/*
 * Binds the view_live_stats_single layout. Its LinearLayout root holds a title_row
 * ConstraintLayout with a title and a "more" image, plus a LiveStatsSingleChartView. The inflate
 * overloads inflate detached, optionally add the root to parent, then call bind. bind resolves
 * four children by id and throws a NullPointerException naming the first id it cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LiveStatsSingleChartView;

public final class ViewLiveStatsSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleRow;

  @NonNull
  public final LiveStatsSingleChartView viewChart;

  private ViewLiveStatsSingleBinding(@NonNull LinearLayout rootView, @NonNull ImageView more,
      @NonNull TextView title, @NonNull ConstraintLayout titleRow,
      @NonNull LiveStatsSingleChartView viewChart) {
    this.rootView = rootView;
    this.more = more;
    this.title = title;
    this.titleRow = titleRow;
    this.viewChart = viewChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveStatsSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveStatsSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root. When attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.view_live_stats_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveStatsSingleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // The title id is taken from the com.drake.brv library's resource class, so the title view
      // in this layout must use that id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_row;
      ConstraintLayout titleRow = ViewBindings.findChildViewById(rootView, id);
      if (titleRow == null) {
        break missingId;
      }

      id = R.id.view_chart;
      // The lookup is generic, so a view with this id that is not a LiveStatsSingleChartView fails
      // here with ClassCastException, not with the missing-view message.
      LiveStatsSingleChartView viewChart = ViewBindings.findChildViewById(rootView, id);
      if (viewChart == null) {
        break missingId;
      }

      return new ViewLiveStatsSingleBinding((LinearLayout) rootView, more, title, titleRow,
          viewChart);
    }
    // id holds the first failing lookup in the order more, title, title_row, view_chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
