/*
 * Binds the views of the dialog_data_usage layout: a LinearLayout root with a swipe-refresh
 * layout, a scroll view, settings sections, a monthly data plan switch row, a tabs view with a
 * ViewPager2 and a chart container, a loading icon, a title, and two included layouts, cycle and
 * navigator, each wrapped in its own binding. inflate creates the tree and passes its root to
 * bind. bind finds every child by id in a fixed sequence and only then constructs the binding, so
 * an instance always has all its views. The first id not found ends bind with a
 * NullPointerException that names it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingIconView;
import com.zentelor.chancellor.view.TabsView;
import com.zentelor.chancellor.view.ViewPager2Container;

public final class DialogDataUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customSettingSection;

  /**
   * Nested binding for the included cycle layout, built by DataUsageCycleBinding.bind from the
   * view found under R.id.cycle.
   */
  @NonNull
  public final DataUsageCycleBinding cycle;

  @NonNull
  public final ViewPager2Container dataUsageCharts;

  @NonNull
  public final LinearLayout dataUsageSection;

  @NonNull
  public final LoadingIconView dataUsageSectionLoading;

  @NonNull
  public final TextView dataUsageTitle;

  /**
   * Refers to the same LinearLayout as rootView, because bind casts the root once for this field
   * and once for the constructor's root argument.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView monthlyDataPlan;

  /**
   * Nested binding for the included navigator layout, and its views are reached only through this
   * object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Found by its own id anywhere under the root, separately from dataUsageCharts and tabs, so it
   * does not depend on where it sits among them.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TabsView tabs;

  private DialogDataUsageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customSettingSection, @NonNull DataUsageCycleBinding cycle,
      @NonNull ViewPager2Container dataUsageCharts, @NonNull LinearLayout dataUsageSection,
      @NonNull LoadingIconView dataUsageSectionLoading, @NonNull TextView dataUsageTitle,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemSwitchView monthlyDataPlan,
      @NonNull NavigatorBasicBinding navigator, @NonNull ViewPager2 pager,
      @NonNull ScrollView scrollView, @NonNull LinearLayout settingsContainer,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull TabsView tabs) {
    this.rootView = rootView;
    this.customSettingSection = customSettingSection;
    this.cycle = cycle;
    this.dataUsageCharts = dataUsageCharts;
    this.dataUsageSection = dataUsageSection;
    this.dataUsageSectionLoading = dataUsageSectionLoading;
    this.dataUsageTitle = dataUsageTitle;
    this.dialog = dialog;
    this.monthlyDataPlan = monthlyDataPlan;
    this.navigator = navigator;
    this.pager = pager;
    this.scrollView = scrollView;
    this.settingsContainer = settingsContainer;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only to build layout params, and the root is attached by hand
   * afterwards. Passing true for attachToParent therefore needs a non-null parent.
   */
  @NonNull
  public static DialogDataUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_data_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataUsageBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup and is read only on the error path to name the view that
    // was missing.
    int id;
    // Lookups run in a fixed order, and any break skips straight past the return to the error
    // code. Views already found are then discarded.
    missingId: {
      id = R.id.custom_setting_section;
      LinearLayout customSettingSection = ViewBindings.findChildViewById(rootView, id);
      if (customSettingSection == null) {
        break missingId;
      }

      id = R.id.cycle;
      View cycle = ViewBindings.findChildViewById(rootView, id);
      if (cycle == null) {
        break missingId;
      }
      // DataUsageCycleBinding.bind checks the cycle layout's own views and can throw before the
      // remaining ids here are tried.
      DataUsageCycleBinding binding_cycle = DataUsageCycleBinding.bind(cycle);

      id = R.id.data_usage_charts;
      ViewPager2Container dataUsageCharts = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageCharts == null) {
        break missingId;
      }

      id = R.id.data_usage_section;
      LinearLayout dataUsageSection = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageSection == null) {
        break missingId;
      }

      id = R.id.data_usage_section_loading;
      LoadingIconView dataUsageSectionLoading = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageSectionLoading == null) {
        break missingId;
      }

      id = R.id.data_usage_title;
      TextView dataUsageTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. This happens outside
      // the missing-id reporting, after the earlier lookups have passed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.monthly_data_plan;
      ClickableRowItemSwitchView monthlyDataPlan = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDataPlan == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // Trace: if pager is absent, every lookup from the custom section through navigator has
      // succeeded and both nested bindings are built. The break here then leaves id equal to
      // R.id.pager.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.settings_container;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      // swipeRefresh is found by id under the root like any other child, regardless of how deeply
      // it is nested or whether it wraps scrollView.
      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The root is cast again for the root field
      // and is the same object passed as dialog.
      return new DialogDataUsageBinding((LinearLayout) rootView, customSettingSection, binding_cycle,
          dataUsageCharts, dataUsageSection, dataUsageSectionLoading, dataUsageTitle, dialog,
          monthlyDataPlan, binding_navigator, pager, scrollView, settingsContainer, swipeRefresh,
          tabs);
    }
    // The name comes from the id left by the failed lookup, so the message identifies exactly one
    // view even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
