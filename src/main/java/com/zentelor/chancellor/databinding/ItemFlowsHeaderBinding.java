/*
 * Binds the item_flows_header layout, whose LinearLayout root holds eleven required child views:
 * chips for category and exclude, scroll and stats containers, text counters, a TabsView and a
 * FlowTimePickerView. inflate builds the tree from the layout, adds it to a parent if asked, then
 * calls bind. bind resolves the children one by one in a fixed order and builds the binding only
 * when all of them exist. The first absent id is reported by resource name in a
 * NullPointerException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.flows.views.FlowTimePickerView;
import com.zentelor.chancellor.view.TabsView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * The constructor is private, so instances exist only through bind, and each final field then
 * holds a view that was actually found.
 */
public final class ItemFlowsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup category;

  @NonNull
  public final Chip exclude;

  @NonNull
  public final LinearLayout excludeDivider;

  @NonNull
  public final HorizontalScrollView filterListScroll;

  @NonNull
  public final LinearLayout pageStats;

  @NonNull
  public final TextView statsTitle;

  /**
   * Project view types such as TabsView and FlowTimePickerView are held like platform widgets. The
   * binding keeps only references and adds no state of its own.
   */
  @NonNull
  public final TabsView tabs;

  @NonNull
  public final FlowTimePickerView timePicker;

  @NonNull
  public final TextView totalCount;

  @NonNull
  public final TextView totalPercent;

  @NonNull
  public final TextView viewOther;

  private ItemFlowsHeaderBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup category,
      @NonNull Chip exclude, @NonNull LinearLayout excludeDivider,
      @NonNull HorizontalScrollView filterListScroll, @NonNull LinearLayout pageStats,
      @NonNull TextView statsTitle, @NonNull TabsView tabs, @NonNull FlowTimePickerView timePicker,
      @NonNull TextView totalCount, @NonNull TextView totalPercent, @NonNull TextView viewOther) {
    this.rootView = rootView;
    this.category = category;
    this.exclude = exclude;
    this.excludeDivider = excludeDivider;
    this.filterListScroll = filterListScroll;
    this.pageStats = pageStats;
    this.statsTitle = statsTitle;
    this.tabs = tabs;
    this.timePicker = timePicker;
    this.totalCount = totalCount;
    this.totalPercent = totalPercent;
    this.viewOther = viewOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlowsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, leaving the caller to add the root to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlowsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params, while attachment is done separately by
    // addView. Passing attachToParent as true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_flows_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlowsHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one shared exit to the throw below, while a
    // complete set of views leaves it by the return.
    missingId: {
      id = R.id.category;
      ChipGroup category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.exclude;
      Chip exclude = ViewBindings.findChildViewById(rootView, id);
      if (exclude == null) {
        break missingId;
      }

      id = R.id.exclude_divider;
      LinearLayout excludeDivider = ViewBindings.findChildViewById(rootView, id);
      if (excludeDivider == null) {
        break missingId;
      }

      id = R.id.filter_list_scroll;
      HorizontalScrollView filterListScroll = ViewBindings.findChildViewById(rootView, id);
      if (filterListScroll == null) {
        break missingId;
      }

      id = R.id.page_stats;
      LinearLayout pageStats = ViewBindings.findChildViewById(rootView, id);
      if (pageStats == null) {
        break missingId;
      }

      id = R.id.stats_title;
      TextView statsTitle = ViewBindings.findChildViewById(rootView, id);
      if (statsTitle == null) {
        break missingId;
      }

      id = R.id.tabs;
      // findChildViewById is generic, so the cast to TabsView happens at this assignment. A view
      // with this id but of another class throws ClassCastException here instead of returning
      // null.
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.time_picker;
      FlowTimePickerView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.total_count;
      TextView totalCount = ViewBindings.findChildViewById(rootView, id);
      if (totalCount == null) {
        break missingId;
      }

      id = R.id.total_percent;
      TextView totalPercent = ViewBindings.findChildViewById(rootView, id);
      if (totalPercent == null) {
        break missingId;
      }

      id = R.id.view_other;
      TextView viewOther = ViewBindings.findChildViewById(rootView, id);
      if (viewOther == null) {
        break missingId;
      }

      // Casting the root means a layout whose top view is not a LinearLayout fails here, after
      // every child lookup has already succeeded.
      return new ItemFlowsHeaderBinding((LinearLayout) rootView, category, exclude, excludeDivider,
          filterListScroll, pageStats, statsTitle, tabs, timePicker, totalCount, totalPercent,
          viewOther);
    }
    // id keeps the value set just before the failing lookup. For example, if category through
    // stats_title are found but tabs is not, the name of R.id.tabs is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
