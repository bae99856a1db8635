/*
 * Binds the dialog_internet_speed layout, with fields for its sections, buttons, row items, the
 * refresh layout and a result list. Two children, chart and navigator, are wrapped in nested
 * bindings instead of being kept as bare views. Both inflate overloads end in bind, which looks up
 * the fourteen children in the order written and throws on the first absent one, so a built
 * instance has every field set. The root must be a LinearLayout; auto_test_section and chart are
 * checked before the root is cast, so a missing one of those is reported even when the root has
 * the wrong type.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogInternetSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoTestSection;

  /**
   * Built by ItemHpInternetSpeedChartBinding.bind from the view with id chart, so the chart's own
   * children are reached through this field.
   */
  @NonNull
  public final ItemHpInternetSpeedChartBinding chart;

  /**
   * Same view as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemSwitchView periodicSpeedTest;

  @NonNull
  public final RecyclerView resultHistory;

  @NonNull
  public final ButtonItemView runSpeedTest;

  @NonNull
  public final ClickableRowItemView selectSchedule;

  @NonNull
  public final ClickableRowItemView selectServer;

  /**
   * setupBandwidth and setupBandwidth2 are separate views with different types: a ButtonItemView
   * for id setup_bandwidth and a ClickableRowItemView for id setup_bandwidth2.
   */
  @NonNull
  public final ButtonItemView setupBandwidth;

  @NonNull
  public final ClickableRowItemView setupBandwidth2;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tipsSchedule;

  /**
   * Called only from bind; with fifteen arguments of several repeated types, the order here must
   * match the call in bind exactly, or views of the same type would land in the wrong fields
   * without an error.
   */
  private DialogInternetSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout autoTestSection, @NonNull ItemHpInternetSpeedChartBinding chart,
      @NonNull LinearLayout dialog, @NonNull LinearLayout line,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchView periodicSpeedTest,
      @NonNull RecyclerView resultHistory, @NonNull ButtonItemView runSpeedTest,
      @NonNull ClickableRowItemView selectSchedule,
      @NonNull ClickableRowItemView selectServer, @NonNull ButtonItemView setupBandwidth,
      @NonNull ClickableRowItemView setupBandwidth2,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull TextView tipsSchedule) {
    this.rootView = rootView;
    this.autoTestSection = autoTestSection;
    this.chart = chart;
    this.dialog = dialog;
    this.line = line;
    this.navigator = navigator;
    this.periodicSpeedTest = periodicSpeedTest;
    this.resultHistory = resultHistory;
    this.runSpeedTest = runSpeedTest;
    this.selectSchedule = selectSchedule;
    this.selectServer = selectServer;
    this.setupBandwidth = setupBandwidth;
    this.setupBandwidth2 = setupBandwidth2;
    this.swipeRefresh = swipeRefresh;
    this.tipsSchedule = tipsSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root with no LayoutParams from a container until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here, so the inflater returns the layout's root and bind always gets
    // the LinearLayout; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_internet_speed, parent, false);
    // A true attachToParent with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetSpeedBinding bind(@NonNull View rootView) {
    // Set before each break so the code after the block can name the missing child.
    int id;
    missingId: {
      // Checked before the root cast, so a root of the wrong type that also lacks
      // auto_test_section gives the missing-view error, not ClassCastException.
      LinearLayout autoTestSection = ViewBindings.findChildViewById(rootView, R.id.auto_test_section);
      if (autoTestSection == null) {
        id = R.id.auto_test_section;
        break missingId;
      }

      View chart = ViewBindings.findChildViewById(rootView, R.id.chart);
      if (chart == null) {
        id = R.id.chart;
        break missingId;
      }
      // Runs only after the null check above; any failure inside the nested bind comes from that
      // class, not from this one.
      ItemHpInternetSpeedChartBinding binding_chart = ItemHpInternetSpeedChartBinding.bind(chart);

      // From here on, a root that is not a LinearLayout fails with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      LinearLayout line = ViewBindings.findChildViewById(rootView, R.id.line);
      if (line == null) {
        id = R.id.line;
        break missingId;
      }

      // Checks stop at the first null, so if both navigator and select_server are absent the
      // message names only navigator.
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        id = R.id.navigator;
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      ClickableRowItemSwitchView periodicSpeedTest = ViewBindings.findChildViewById(rootView, R.id.periodic_speed_test);
      if (periodicSpeedTest == null) {
        id = R.id.periodic_speed_test;
        break missingId;
      }

      RecyclerView resultHistory = ViewBindings.findChildViewById(rootView, R.id.result_history);
      if (resultHistory == null) {
        id = R.id.result_history;
        break missingId;
      }

      ButtonItemView runSpeedTest = ViewBindings.findChildViewById(rootView, R.id.run_speed_test);
      if (runSpeedTest == null) {
        id = R.id.run_speed_test;
        break missingId;
      }

      ClickableRowItemView selectSchedule = ViewBindings.findChildViewById(rootView, R.id.select_schedule);
      if (selectSchedule == null) {
        id = R.id.select_schedule;
        break missingId;
      }

      ClickableRowItemView selectServer = ViewBindings.findChildViewById(rootView, R.id.select_server);
      if (selectServer == null) {
        id = R.id.select_server;
        break missingId;
      }

      ButtonItemView setupBandwidth = ViewBindings.findChildViewById(rootView, R.id.setup_bandwidth);
      if (setupBandwidth == null) {
        id = R.id.setup_bandwidth;
        break missingId;
      }

      ClickableRowItemView setupBandwidth2 = ViewBindings.findChildViewById(rootView, R.id.setup_bandwidth2);
      if (setupBandwidth2 == null) {
        id = R.id.setup_bandwidth2;
        break missingId;
      }

      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
      if (swipeRefresh == null) {
        id = R.id.swipe_refresh;
        break missingId;
      }

      TextView tipsSchedule = ViewBindings.findChildViewById(rootView, R.id.tips_schedule);
      if (tipsSchedule == null) {
        id = R.id.tips_schedule;
        break missingId;
      }

      // The cast root is passed both as rootView and as dialog, so those two fields hold the same
      // view.
      return new DialogInternetSpeedBinding((LinearLayout) rootView, autoTestSection,
          binding_chart, dialog, line, binding_navigator, periodicSpeedTest, resultHistory,
          runSpeedTest, selectSchedule, selectServer, setupBandwidth, setupBandwidth2,
          swipeRefresh, tipsSchedule);
    }
    // The resource name has the form "package:type/entry", e.g.
    // "com.zentelor.chancellor:id/tips_schedule".
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing-child failure from bind surfaces as this NullPointerException, never as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
