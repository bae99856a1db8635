/*
 * Binds the dialog_vpn_device_detail layout to typed fields. These include custom views for ACL
 * switching, activity flows, live stats, warnings and shortcuts, plus a RecyclerView, a
 * NestedScrollView and the navigator. The inflate methods build the view tree and call bind, which
 * runs sixteen id lookups in field order. It also treats the root LinearLayout as dialog and wraps
 * the navigator in a nested binding. Only when every lookup succeeds does it call the private
 * constructor. The first missing child ends bind with a NullPointerException naming that id, and
 * getRoot returns the same root that dialog holds.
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
import com.zentelor.chancellor.view.ActivitiesFlowsView;
import com.zentelor.chancellor.view.AddToMainScreenButtonView;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.DetailHostAclSwitchView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LiveStatsSingleView;
import com.zentelor.chancellor.view.WarningBars;
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView;
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView;

public final class DialogVpnDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DetailHostAclSwitchView aclSwitch;

  @NonNull
  public final ActivitiesFlowsView activitiesFlows;

  @NonNull
  public final AppBlockControlShortcutView appBlockControlShortcut;

  @NonNull
  public final LinearLayout bottomControlContainer;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final LinearLayout deviceControlContainer;

  @NonNull
  public final ClickableRowItemView deviceControlMore;

  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  /**
   * A RecyclerView that comes with no adapter or layout manager from this class. Whatever fills it
   * must set those up after binding.
   */
  @NonNull
  public final RecyclerView deviceInfo;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView groupName;

  @NonNull
  public final LiveStatsSingleView liveStats;

  @NonNull
  public final AddToMainScreenButtonView mainScreen;

  /**
   * Nested binding for the navigator sub-layout, so header views inside it are reached through
   * this field rather than by another id search.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final ButtonItemView viewProfile;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so bind is the only path that creates instances, and it calls this only after all
   * sixteen lookups return non-null.
   */
  private DialogVpnDeviceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull DetailHostAclSwitchView aclSwitch, @NonNull ActivitiesFlowsView activitiesFlows,
      @NonNull AppBlockControlShortcutView appBlockControlShortcut,
      @NonNull LinearLayout bottomControlContainer, @NonNull NestedScrollView content,
      @NonNull LinearLayout deviceControlContainer,
      @NonNull ClickableRowItemView deviceControlMore,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull RecyclerView deviceInfo,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView groupName,
      @NonNull LiveStatsSingleView liveStats, @NonNull AddToMainScreenButtonView mainScreen,
      @NonNull NavigatorBasicBinding navigator, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull ButtonItemView viewProfile, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.aclSwitch = aclSwitch;
    this.activitiesFlows = activitiesFlows;
    this.appBlockControlShortcut = appBlockControlShortcut;
    this.bottomControlContainer = bottomControlContainer;
    this.content = content;
    this.deviceControlContainer = deviceControlContainer;
    this.deviceControlMore = deviceControlMore;
    this.deviceControlShortcut = deviceControlShortcut;
    this.deviceInfo = deviceInfo;
    this.dialog = dialog;
    this.groupName = groupName;
    this.liveStats = liveStats;
    this.mainScreen = mainScreen;
    this.navigator = navigator;
    this.swipeRefresh = swipeRefresh;
    this.viewProfile = viewProfile;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is unattached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root, which is what bind expects.
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_vpn_device_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true. Otherwise addView is called on null
      // and throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnDeviceDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported below.
    int id;
    // Each lookup below first stores its id, then breaks out of this labeled block on a null
    // result. Control then falls to the throw after the block with id naming that view, and no
    // later lookups run.
    missingId: {
      id = R.id.acl_switch;
      // Each lookup's declared type must match the class the layout uses for that id, or the
      // assignment fails with a ClassCastException instead of the missing-view error.
      DetailHostAclSwitchView aclSwitch = ViewBindings.findChildViewById(rootView, R.id.acl_switch);
      if (aclSwitch == null) {
        break missingId;
      }

      id = R.id.activities_flows;
      ActivitiesFlowsView activitiesFlows = ViewBindings.findChildViewById(rootView, R.id.activities_flows);
      if (activitiesFlows == null) {
        break missingId;
      }

      id = R.id.app_block_control_shortcut;
      AppBlockControlShortcutView appBlockControlShortcut = ViewBindings.findChildViewById(rootView, R.id.app_block_control_shortcut);
      if (appBlockControlShortcut == null) {
        break missingId;
      }

      id = R.id.bottom_control_container;
      LinearLayout bottomControlContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_control_container);
      if (bottomControlContainer == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        break missingId;
      }

      id = R.id.device_control_container;
      LinearLayout deviceControlContainer = ViewBindings.findChildViewById(rootView, R.id.device_control_container);
      if (deviceControlContainer == null) {
        break missingId;
      }

      id = R.id.device_control_more;
      ClickableRowItemView deviceControlMore = ViewBindings.findChildViewById(rootView, R.id.device_control_more);
      if (deviceControlMore == null) {
        break missingId;
      }

      id = R.id.device_control_shortcut;
      DeviceControlShortcutView deviceControlShortcut = ViewBindings.findChildViewById(rootView, R.id.device_control_shortcut);
      if (deviceControlShortcut == null) {
        break missingId;
      }

      id = R.id.device_info;
      RecyclerView deviceInfo = ViewBindings.findChildViewById(rootView, R.id.device_info);
      if (deviceInfo == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes after nine lookups. A root of another type is
      // therefore reported as a missing view if any of those nine is absent, and as a
      // ClassCastException only when all nine are found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.group_name;
      ClickableRowItemView groupName = ViewBindings.findChildViewById(rootView, R.id.group_name);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.live_stats;
      LiveStatsSingleView liveStats = ViewBindings.findChildViewById(rootView, R.id.live_stats);
      if (liveStats == null) {
        break missingId;
      }

      id = R.id.main_screen;
      AddToMainScreenButtonView mainScreen = ViewBindings.findChildViewById(rootView, R.id.main_screen);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The navigator is found as a plain View because it is turned into a binding on the next
      // step rather than used directly.
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // Built only after the navigator view is confirmed present, so NavigatorBasicBinding.bind
      // never receives null from this method.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_profile;
      ButtonItemView viewProfile = ViewBindings.findChildViewById(rootView, R.id.view_profile);
      if (viewProfile == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, R.id.warning_bars);
      if (warningBars == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several share the types LinearLayout
      // and ClickableRowItemView, so a swapped pair would still compile but leave fields pointing
      // at the wrong views.
      return new DialogVpnDeviceDetailBinding((LinearLayout) rootView, aclSwitch, activitiesFlows,
          appBlockControlShortcut, bottomControlContainer, content, deviceControlContainer,
          deviceControlMore, deviceControlShortcut, deviceInfo, dialog, groupName, liveStats,
          mainScreen, binding_navigator, swipeRefresh, viewProfile, warningBars);
    }
    // Traced example: if liveStats is absent, the first ten lookups pass, id holds
    // R.id.live_stats, and getResourceName gives a package:id/live_stats name that ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
