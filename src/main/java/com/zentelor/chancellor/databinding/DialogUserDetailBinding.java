/*
 * Binds the dialog_user_detail layout to typed fields for its shortcut views, clickable rows,
 * rules container, scroll view, refresh layout, warning bars and delete button. inflate builds the
 * view tree and hands its root to bind. bind walks the child ids in alphabetical order, stops at
 * the first one not found below the root and throws with its resource name; otherwise it fills
 * every field. The root is both rootView and dialog, and the navigator child is wrapped in its own
 * NavigatorBasicBinding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ActivitiesFlowsView;
import com.zentelor.chancellor.view.AddToMainScreenButtonView;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.WarningBars;
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView;
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView;

public final class DialogUserDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActivitiesFlowsView activitiesFlows;

  @NonNull
  public final ClickableRowItemView addRule;

  @NonNull
  public final AppBlockControlShortcutView appBlockControlShortcut;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ButtonItemView delete;

  @NonNull
  public final ClickableRowItemView deviceControlMore;

  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  /**
   * The same object as rootView, set by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final AddToMainScreenButtonView mainScreen;

  @NonNull
  public final ClickableRowItemView name;

  /**
   * A binding built from the navigator child by NavigatorBasicBinding.bind, not the child view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout rules;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final ClickableRowItemView viewDevices;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private DialogUserDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActivitiesFlowsView activitiesFlows, @NonNull ClickableRowItemView addRule,
      @NonNull AppBlockControlShortcutView appBlockControlShortcut,
      @NonNull NestedScrollView content, @NonNull ButtonItemView delete,
      @NonNull ClickableRowItemView deviceControlMore,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull LinearLayout dialog,
      @NonNull AddToMainScreenButtonView mainScreen, @NonNull ClickableRowItemView name,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout rules,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull ClickableRowItemView viewDevices,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.activitiesFlows = activitiesFlows;
    this.addRule = addRule;
    this.appBlockControlShortcut = appBlockControlShortcut;
    this.content = content;
    this.delete = delete;
    this.deviceControlMore = deviceControlMore;
    this.deviceControlShortcut = deviceControlShortcut;
    this.dialog = dialog;
    this.mainScreen = mainScreen;
    this.name = name;
    this.navigator = navigator;
    this.rules = rules;
    this.swipeRefresh = swipeRefresh;
    this.viewDevices = viewDevices;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; addView
    // below does the attaching when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_user_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, and id is updated before each one so the throw below
      // can name the view that was missing.
      id = R.id.activities_flows;
      ActivitiesFlowsView activitiesFlows = ViewBindings.findChildViewById(rootView, id);
      if (activitiesFlows == null) {
        break missingId;
      }

      id = R.id.add_rule;
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      id = R.id.app_block_control_shortcut;
      // Each lookup is generic, so the result is assigned straight to the declared view type
      // without a visible cast; a view of another type under this id fails with
      // ClassCastException.
      AppBlockControlShortcutView appBlockControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (appBlockControlShortcut == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delete;
      ButtonItemView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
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

      // The dialog role belongs to the root; findChildViewById searches only beneath the root, so
      // it is cast here, which throws ClassCastException if the root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.main_screen;
      AddToMainScreenButtonView mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.name;
      ClickableRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only the navigator view's presence is checked here; NavigatorBasicBinding.bind then builds
      // the nested binding from that subtree.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rules;
      LinearLayout rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_devices;
      ClickableRowItemView viewDevices = ViewBindings.findChildViewById(rootView, id);
      if (viewDevices == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // All fifteen children are passed in one call, so a holder exists only once every lookup has
      // succeeded.
      return new DialogUserDetailBinding((LinearLayout) rootView, activitiesFlows, addRule,
          appBlockControlShortcut, content, delete, deviceControlMore, deviceControlShortcut, dialog,
          mainScreen, name, binding_navigator, rules, swipeRefresh, viewDevices, warningBars);
    }
    // Example: if only warning_bars is missing, every earlier lookup passes, id holds
    // R.id.warning_bars, and the message ends in id/warning_bars.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
