/*
 * Gives typed, non-null access to the nine named child views of a header layout rooted in a
 * LinearLayout. inflate creates the layout, optionally adds it to a parent, and passes the root to
 * bind. bind finds each child by id and builds the binding only once every lookup has succeeded,
 * so a constructed instance never holds a null field. The fields are final and set once in the
 * private constructor, so callers get instances only through inflate or bind.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.users.views.AppUsageWeekChartView;
import com.zentelor.chancellor.view.LoadingDataView;
import com.zentelor.chancellor.view.TabsView;
import com.zentelor.chancellor.view.ViewPager2Container;

public final class ItemUserActivitiesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final LinearLayout chartIndicator;

  @NonNull
  public final ViewPager2Container dayChartContainer;

  @NonNull
  public final ViewPager2 dayChartPager;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final LoadingDataView loading;

  @NonNull
  public final TabsView tabs;

  @NonNull
  public final AppUsageWeekChartView weekChart;

  /**
   * Only bind calls this, after all nine lookups succeed; the arguments are stored as given.
   */
  private ItemUserActivitiesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chartContainer, @NonNull LinearLayout chartIndicator,
      @NonNull ViewPager2Container dayChartContainer, @NonNull ViewPager2 dayChartPager,
      @NonNull LinearLayout filterContainer, @NonNull TextView filterText,
      @NonNull LoadingDataView loading, @NonNull TabsView tabs,
      @NonNull AppUsageWeekChartView weekChart) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.chartIndicator = chartIndicator;
    this.dayChartContainer = dayChartContainer;
    this.dayChartPager = dayChartPager;
    this.filterContainer = filterContainer;
    this.filterText = filterText;
    this.loading = loading;
    this.tabs = tabs;
    this.weekChart = weekChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML layout attributes of the root produce no layout params and
   * the view is left detached.
   */
  @NonNull
  public static ItemUserActivitiesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserActivitiesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the new root rather than the parent;
    // the parent still supplies layout params, and the addView below performs the attach, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_activities_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserActivitiesHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call, with id
    // still holding the id that failed. Lookups run in this fixed order, so when several views are
    // missing only the first is reported.
    missingId: {
      id = R.id.chart_container;
      LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.chart_indicator;
      LinearLayout chartIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chartIndicator == null) {
        break missingId;
      }

      id = R.id.day_chart_container;
      ViewPager2Container dayChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (dayChartContainer == null) {
        break missingId;
      }

      id = R.id.day_chart_pager;
      ViewPager2 dayChartPager = ViewBindings.findChildViewById(rootView, id);
      if (dayChartPager == null) {
        break missingId;
      }

      id = R.id.filter_container;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingDataView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.week_chart;
      AppUsageWeekChartView weekChart = ViewBindings.findChildViewById(rootView, id);
      if (weekChart == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the root is cast to LinearLayout, so a root
      // of another type throws ClassCastException here.
      return new ItemUserActivitiesHeaderBinding((LinearLayout) rootView, chartContainer,
          chartIndicator, dayChartContainer, dayChartPager, filterContainer, filterText, loading,
          tabs, weekChart);
    }
    // Example: if R.id.tabs is absent, getResourceName gives a name such as
    // com.zentelor.chancellor:id/tabs, and the exception message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
