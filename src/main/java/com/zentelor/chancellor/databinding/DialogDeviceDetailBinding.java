/*
 * Wraps the inflated dialog_device_detail layout in a holder whose public final fields point at
 * each required view, so callers reach them without repeated lookups. Either inflate overload
 * builds the view tree and hands its root to bind. bind looks up sixteen child ids in a fixed
 * order, casts the root itself to LinearLayout for the dialog field, and wraps the included
 * navigator layout in its own NavigatorBasicBinding. The private constructor runs only when every
 * lookup succeeds; otherwise bind throws and no binding is created.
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

/**
 * Instances come only from bind, directly or through inflate, so each field holds a view that was
 * found, and no field is reassigned after construction.
 */
public final class DialogDeviceDetailBinding implements ViewBinding {
  /**
   * bind also assigns this same root to the dialog field, so rootView and dialog refer to one
   * object.
   */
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
  public final ButtonItemView deleteDevice;

  @NonNull
  public final LinearLayout deviceControlContainer;

  @NonNull
  public final ClickableRowItemView deviceControlMore;

  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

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
   * This is a nested binding rather than a View: bind wraps the included navigator layout with
   * NavigatorBasicBinding.bind, and that layout's views are reached through this object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Only bind calls this, after checking every argument for null; the constructor stores the
   * references and does no checking of its own.
   */
  private DialogDeviceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull DetailHostAclSwitchView aclSwitch, @NonNull ActivitiesFlowsView activitiesFlows,
      @NonNull AppBlockControlShortcutView appBlockControlShortcut,
      @NonNull LinearLayout bottomControlContainer, @NonNull NestedScrollView content,
      @NonNull ButtonItemView deleteDevice, @NonNull LinearLayout deviceControlContainer,
      @NonNull ClickableRowItemView deviceControlMore,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull RecyclerView deviceInfo,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView groupName,
      @NonNull LiveStatsSingleView liveStats, @NonNull AddToMainScreenButtonView mainScreen,
      @NonNull NavigatorBasicBinding navigator, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.aclSwitch = aclSwitch;
    this.activitiesFlows = activitiesFlows;
    this.appBlockControlShortcut = appBlockControlShortcut;
    this.bottomControlContainer = bottomControlContainer;
    this.content = content;
    this.deleteDevice = deleteDevice;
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
    this.warningBars = warningBars;
  }

  /**
   * Returns the view bind received, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater ignores the root's layout_ attributes, and the root stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static DialogDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from the root's layout_
    // attributes. Attachment stays false here and is done by addView below, so inflate returns the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_device_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first id that is not found stops the search and becomes an exception, so a
   * layout lacking any one of these views cannot yield a binding.
   */
  @NonNull
  public static DialogDeviceDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id is assigned before each lookup, so on any break it still holds the id that failed.
    // Example: acl_switch, activities_flows, app_block_control_shortcut and
    // bottom_control_container are found, but content is absent. The break leaves id equal to
    // R.id.content, and the message ends with that id's resource name.
    missingId: {
      id = R.id.acl_switch;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches.
      DetailHostAclSwitchView aclSwitch = ViewBindings.findChildViewById(rootView, id);
      if (aclSwitch == null) {
        break missingId;
      }

      id = R.id.activities_flows;
      ActivitiesFlowsView activitiesFlows = ViewBindings.findChildViewById(rootView, id);
      if (activitiesFlows == null) {
        break missingId;
      }

      id = R.id.app_block_control_shortcut;
      AppBlockControlShortcutView appBlockControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (appBlockControlShortcut == null) {
        break missingId;
      }

      id = R.id.bottom_control_container;
      LinearLayout bottomControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlContainer == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delete_device;
      ButtonItemView deleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (deleteDevice == null) {
        break missingId;
      }

      id = R.id.device_control_container;
      LinearLayout deviceControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceControlContainer == null) {
        break missingId;
      }

      id = R.id.device_control_more;
      ClickableRowItemView deviceControlMore = ViewBindings.findChildViewById(rootView, id);
      if (deviceControlMore == null) {
        break missingId;
      }

      id = R.id.device_control_shortcut;
      DeviceControlShortcutView deviceControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (deviceControlShortcut == null) {
        break missingId;
      }

      id = R.id.device_info;
      RecyclerView deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }

      // There is no lookup for dialog, because the root fills that role and findChildViewById
      // would not match the root. A root that is not a LinearLayout fails here with
      // ClassCastException instead of the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.group_name;
      ClickableRowItemView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.live_stats;
      LiveStatsSingleView liveStats = ViewBindings.findChildViewById(rootView, id);
      if (liveStats == null) {
        break missingId;
      }

      id = R.id.main_screen;
      AddToMainScreenButtonView mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Fetched as a plain View because it is an included layout; its own children are bound on
      // the next step.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Any exception thrown inside NavigatorBasicBinding.bind propagates from here, before the
      // remaining lookups run.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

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

      // Reached only after all sixteen lookups succeed; the root is passed twice, once as rootView
      // and once as dialog.
      return new DialogDeviceDetailBinding((LinearLayout) rootView, aclSwitch, activitiesFlows,
          appBlockControlShortcut, bottomControlContainer, content, deleteDevice,
          deviceControlContainer, deviceControlMore, deviceControlShortcut, deviceInfo, dialog,
          groupName, liveStats, mainScreen, binding_navigator, swipeRefresh, warningBars);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable
    // message. It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so code that catches it must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
