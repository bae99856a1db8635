/*
 * Gives typed access to the views of the dialog_device_group_detail layout. inflate creates the
 * view tree and passes its root to bind. bind resolves twelve child ids in a fixed order, uses the
 * root itself as the dialog field, and wraps the navigator include in a NavigatorBasicBinding. The
 * private constructor only stores what bind found. The first id that cannot be resolved aborts
 * bind with an exception naming it, so a partly filled binding never exists.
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

/**
 * All fields are final and assigned only by the constructor, which bind reaches only after every
 * lookup has returned a view.
 */
public final class DialogDeviceGroupDetailBinding implements ViewBinding {
  /**
   * The same LinearLayout is also stored as dialog, because bind assigns the root to both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActivitiesFlowsView activitiesFlows;

  @NonNull
  public final AppBlockControlShortcutView appBlockControlShortcut;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ButtonItemView deleteDeviceGroup;

  @NonNull
  public final ClickableRowItemView deviceControlMore;

  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final AddToMainScreenButtonView mainScreen;

  /**
   * Exposes the included navigator layout through its own binding, so its children are reached as
   * navigator's fields rather than by lookup.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final ClickableRowItemView viewDevices;

  @NonNull
  public final ClickableRowItemView viewGroupName;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private so that every instance passes through bind's checks; no argument is validated here.
   */
  private DialogDeviceGroupDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActivitiesFlowsView activitiesFlows,
      @NonNull AppBlockControlShortcutView appBlockControlShortcut, @NonNull NestedScrollView content,
      @NonNull ButtonItemView deleteDeviceGroup, @NonNull ClickableRowItemView deviceControlMore,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull LinearLayout dialog,
      @NonNull AddToMainScreenButtonView mainScreen, @NonNull NavigatorBasicBinding navigator,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull ClickableRowItemView viewDevices,
      @NonNull ClickableRowItemView viewGroupName, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.activitiesFlows = activitiesFlows;
    this.appBlockControlShortcut = appBlockControlShortcut;
    this.content = content;
    this.deleteDeviceGroup = deleteDeviceGroup;
    this.deviceControlMore = deviceControlMore;
    this.deviceControlShortcut = deviceControlShortcut;
    this.dialog = dialog;
    this.mainScreen = mainScreen;
    this.navigator = navigator;
    this.swipeRefresh = swipeRefresh;
    this.viewDevices = viewDevices;
    this.viewGroupName = viewGroupName;
    this.warningBars = warningBars;
  }

  /**
   * Returns the view that bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the root are ignored, and the caller must attach the
   * view itself.
   */
  @NonNull
  public static DialogDeviceGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater build layout params for the root, but attachment is always false
    // here so that the result is the layout root, which bind expects.
    View root = inflater.inflate(R.layout.dialog_device_group_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view and stops at the first missing one; bind never returns null.
   */
  @NonNull
  public static DialogDeviceGroupDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Before each lookup, id takes that view's id, so a break exits with the id that was not
    // found. Example: activities_flows is found, but app_block_control_shortcut is missing. id
    // stays R.id.app_block_control_shortcut, and that name appears in the exception.
    missingId: {
      id = R.id.activities_flows;
      // findChildViewById walks the root's descendants only and yields null when no match exists.
      ActivitiesFlowsView activitiesFlows = ViewBindings.findChildViewById(rootView, id);
      if (activitiesFlows == null) {
        break missingId;
      }

      id = R.id.app_block_control_shortcut;
      AppBlockControlShortcutView appBlockControlShortcut = ViewBindings.findChildViewById(rootView, id);
      if (appBlockControlShortcut == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delete_device_group;
      ButtonItemView deleteDeviceGroup = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceGroup == null) {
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

      // No lookup is needed because the root serves as dialog. A root of another type throws
      // ClassCastException rather than the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.main_screen;
      AddToMainScreenButtonView mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Found as a generic View because it is an include; its contents are bound right after.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Exceptions from NavigatorBasicBinding.bind propagate here, before swipe_refresh and the
      // later ids are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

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

      id = R.id.view_group_name;
      ClickableRowItemView viewGroupName = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupName == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // Runs only when all twelve lookups succeed; the root appears twice, as rootView and as
      // dialog.
      return new DialogDeviceGroupDetailBinding((LinearLayout) rootView, activitiesFlows,
          appBlockControlShortcut, content, deleteDeviceGroup, deviceControlMore,
          deviceControlShortcut, dialog, mainScreen, binding_navigator, swipeRefresh, viewDevices,
          viewGroupName, warningBars);
    }
    // The numeric id becomes a package:type/entry resource name for the message;
    // Resources.NotFoundException follows if the id is not among these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
