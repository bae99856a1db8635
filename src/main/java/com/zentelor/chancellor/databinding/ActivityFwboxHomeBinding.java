/*
 * Maps eighteen required children of the activity_fwbox_home layout onto typed final fields, under
 * a LinearLayout root. inflate produces the tree and passes it to bind, which resolves the
 * children in a fixed order. bind throws a NullPointerException naming the first id it cannot
 * find. Five children are included layouts: each is found as a plain View and wrapped in its own
 * binding class, whose bind runs its own checks at that point in the sequence. The rest are used
 * directly as the view types declared for them.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.flows.views.FlowBlockStatsView;
import com.zentelor.chancellor.view.BoxHomeNavigator;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.MonthlyDataUsageView;
import com.zentelor.chancellor.view.WarningBars;
import com.zentelor.chancellor.view.home.LiveStatsHomeView;
import com.zentelor.chancellor.view.home.NetworkPerformanceHomeView;

public final class ActivityFwboxHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * alarms, devices and rules share the ItemHomeQuickNavBinding type, but each is a separate
   * instance wrapping a different included root.
   */
  @NonNull
  public final ItemHomeQuickNavBinding alarms;

  @NonNull
  public final LayoutFlowChartMultiplePagesBinding chartSection;

  @NonNull
  public final LinearLayout chartSectionContainer;

  @NonNull
  public final ConnectivityBinding conn;

  @NonNull
  public final ItemHomeQuickNavBinding devices;

  @NonNull
  public final LinearLayout dialogMask;

  @NonNull
  public final LinearLayout featuresContainer;

  @NonNull
  public final FlowBlockStatsView flowBlockStatus;

  @NonNull
  public final LiveStatsHomeView liveStats;

  @NonNull
  public final MonthlyDataUsageView monthlyDataUsage;

  /**
   * Here navigator is a BoxHomeNavigator view found directly, not a nested binding like the
   * navigator fields of the alarms and settings bindings.
   */
  @NonNull
  public final BoxHomeNavigator navigator;

  @NonNull
  public final NetworkPerformanceHomeView networkPerformance;

  @NonNull
  public final LinearLayout quickNavContainer;

  @NonNull
  public final ItemHomeQuickNavBinding rules;

  @NonNull
  public final RecyclerView rvFav;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Stores the nested bindings as given; the private constructor is called only from bind, after
   * every check has passed.
   */
  private ActivityFwboxHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ItemHomeQuickNavBinding alarms,
      @NonNull LayoutFlowChartMultiplePagesBinding chartSection,
      @NonNull LinearLayout chartSectionContainer, @NonNull ConnectivityBinding conn,
      @NonNull ItemHomeQuickNavBinding devices, @NonNull LinearLayout dialogMask,
      @NonNull LinearLayout featuresContainer, @NonNull FlowBlockStatsView flowBlockStatus,
      @NonNull LiveStatsHomeView liveStats, @NonNull MonthlyDataUsageView monthlyDataUsage,
      @NonNull BoxHomeNavigator navigator, @NonNull NetworkPerformanceHomeView networkPerformance,
      @NonNull LinearLayout quickNavContainer, @NonNull ItemHomeQuickNavBinding rules,
      @NonNull RecyclerView rvFav, @NonNull NestedScrollView scrollView,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.alarms = alarms;
    this.chartSection = chartSection;
    this.chartSectionContainer = chartSectionContainer;
    this.conn = conn;
    this.devices = devices;
    this.dialogMask = dialogMask;
    this.featuresContainer = featuresContainer;
    this.flowBlockStatus = flowBlockStatus;
    this.liveStats = liveStats;
    this.monthlyDataUsage = monthlyDataUsage;
    this.navigator = navigator;
    this.networkPerformance = networkPerformance;
    this.quickNavContainer = quickNavContainer;
    this.rules = rules;
    this.rvFav = rvFav;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFwboxHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no container layout
    // params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFwboxHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root afterward only when asked; a null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.activity_fwbox_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFwboxHomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it holds the id that failed. For example, if
    // only warning_bars is missing, all seventeen earlier lookups pass and the message names
    // warning_bars.
    missingId: {
      id = R.id.alarms;
      View alarms = ViewBindings.findChildViewById(rootView, id);
      if (alarms == null) {
        break missingId;
      }
      // ItemHomeQuickNavBinding.bind checks the include's own children. A failure there surfaces
      // before any later id here, such as chart_section, is tried.
      ItemHomeQuickNavBinding binding_alarms = ItemHomeQuickNavBinding.bind(alarms);

      id = R.id.chart_section;
      View chartSection = ViewBindings.findChildViewById(rootView, id);
      if (chartSection == null) {
        break missingId;
      }
      // The chart include is bound right away, before chart_section_container is checked; both are
      // kept as separate fields.
      LayoutFlowChartMultiplePagesBinding binding_chartSection = LayoutFlowChartMultiplePagesBinding.bind(chartSection);

      id = R.id.chart_section_container;
      LinearLayout chartSectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartSectionContainer == null) {
        break missingId;
      }

      id = R.id.conn;
      View conn = ViewBindings.findChildViewById(rootView, id);
      if (conn == null) {
        break missingId;
      }
      // ConnectivityBinding wraps the conn include. As with the other nested binds, any failure
      // inside it throws before devices and later ids are checked.
      ConnectivityBinding binding_conn = ConnectivityBinding.bind(conn);

      id = R.id.devices;
      View devices = ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }
      ItemHomeQuickNavBinding binding_devices = ItemHomeQuickNavBinding.bind(devices);

      id = R.id.dialog_mask;
      LinearLayout dialogMask = ViewBindings.findChildViewById(rootView, id);
      if (dialogMask == null) {
        break missingId;
      }

      id = R.id.features_container;
      LinearLayout featuresContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuresContainer == null) {
        break missingId;
      }

      id = R.id.flow_block_status;
      FlowBlockStatsView flowBlockStatus = ViewBindings.findChildViewById(rootView, id);
      if (flowBlockStatus == null) {
        break missingId;
      }

      id = R.id.live_stats;
      LiveStatsHomeView liveStats = ViewBindings.findChildViewById(rootView, id);
      if (liveStats == null) {
        break missingId;
      }

      id = R.id.monthly_data_usage;
      MonthlyDataUsageView monthlyDataUsage = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDataUsage == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Found directly as a BoxHomeNavigator, so a view of another type under this id ends in
      // ClassCastException at this assignment.
      BoxHomeNavigator navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.network_performance;
      NetworkPerformanceHomeView networkPerformance = ViewBindings.findChildViewById(rootView, id);
      if (networkPerformance == null) {
        break missingId;
      }

      id = R.id.quick_nav_container;
      LinearLayout quickNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickNavContainer == null) {
        break missingId;
      }

      id = R.id.rules;
      View rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }
      ItemHomeQuickNavBinding binding_rules = ItemHomeQuickNavBinding.bind(rules);

      id = R.id.rv_fav;
      RecyclerView rvFav = ViewBindings.findChildViewById(rootView, id);
      if (rvFav == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups and the five nested binds succeeded. The root is
      // cast to LinearLayout here and throws ClassCastException if it is anything else.
      return new ActivityFwboxHomeBinding((LinearLayout) rootView, binding_alarms,
          binding_chartSection, chartSectionContainer, binding_conn, binding_devices, dialogMask,
          featuresContainer, flowBlockStatus, liveStats, monthlyDataUsage, navigator,
          networkPerformance, quickNavContainer, binding_rules, rvFav, scrollView, swipeRefresh,
          warningBars);
    }
    // Reached only through a break. getResourceName maps the failing int id back to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
