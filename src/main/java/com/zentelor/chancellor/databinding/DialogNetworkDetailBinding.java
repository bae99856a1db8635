/*
 * Binds the views of the dialog_network_detail layout into typed fields so callers reach them
 * without repeated lookups. A caller either inflates the layout through inflate, which hands the
 * new root to bind, or passes an existing root to bind directly. bind looks up thirteen child
 * views by id in a fixed order and builds the object only once all are found. The first missing
 * view aborts with an exception naming its resource. The navigator child is wrapped in its own
 * nested binding.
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
import com.zentelor.chancellor.view.DetailNetworkAclSwitchView;
import com.zentelor.chancellor.view.LiveStatsSingleView;
import com.zentelor.chancellor.view.WarningBars;
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView;
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView;

public final class DialogNetworkDetailBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind also stores this same object in dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DetailNetworkAclSwitchView aclSwitch;

  @NonNull
  public final ActivitiesFlowsView activitiesFlows;

  @NonNull
  public final AppBlockControlShortcutView appBlockControlShortcut;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ClickableRowItemView deviceControlMore;

  @NonNull
  public final DeviceControlShortcutView deviceControlShortcut;

  /**
   * Same object as rootView: bind fills it by casting the root, not through an id lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LiveStatsSingleView liveStats;

  @NonNull
  public final AddToMainScreenButtonView mainScreen;

  /**
   * Binding for an included layout, built from the child with id navigator, so that layout's own
   * views are reached through this object rather than as direct fields here.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout networkInfoContainer;

  @NonNull
  public final ClickableRowItemView viewDevices;

  @NonNull
  public final ButtonItemView viewNetwork;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so instances come only from bind, which passes each argument only after its lookup
   * returned non-null.
   */
  private DialogNetworkDetailBinding(@NonNull LinearLayout rootView,
      @NonNull DetailNetworkAclSwitchView aclSwitch, @NonNull ActivitiesFlowsView activitiesFlows,
      @NonNull AppBlockControlShortcutView appBlockControlShortcut,
      @NonNull NestedScrollView content, @NonNull ClickableRowItemView deviceControlMore,
      @NonNull DeviceControlShortcutView deviceControlShortcut, @NonNull LinearLayout dialog,
      @NonNull LiveStatsSingleView liveStats, @NonNull AddToMainScreenButtonView mainScreen,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout networkInfoContainer,
      @NonNull ClickableRowItemView viewDevices, @NonNull ButtonItemView viewNetwork,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.aclSwitch = aclSwitch;
    this.activitiesFlows = activitiesFlows;
    this.appBlockControlShortcut = appBlockControlShortcut;
    this.content = content;
    this.deviceControlMore = deviceControlMore;
    this.deviceControlShortcut = deviceControlShortcut;
    this.dialog = dialog;
    this.liveStats = liveStats;
    this.mainScreen = mainScreen;
    this.navigator = navigator;
    this.networkInfoContainer = networkInfoContainer;
    this.viewDevices = viewDevices;
    this.viewNetwork = viewNetwork;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the inflated root detached and without layout
    // params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so attaching
    // happens through addView below. A non-null parent is still used to build the root's layout
    // params. attachToParent true requires a non-null parent, since parent.addView is then called
    // on it.
    View root = inflater.inflate(R.layout.dialog_network_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogNetworkDetailBinding bind(@NonNull View rootView) {
    // id is written before each lookup so that, on a break, it still holds the id of the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block and falls to the throw below; the return
    // inside is reached only when all thirteen lookups succeed.
    missingId: {
      id = R.id.acl_switch;
      DetailNetworkAclSwitchView aclSwitch = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      // The root itself is the dialog view; this cast throws ClassCastException if bind is given a
      // root that is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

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
      // Looked up as a plain View because it is the root of an included layout, then wrapped by
      // NavigatorBasicBinding.bind.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.network_info_container;
      LinearLayout networkInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoContainer == null) {
        break missingId;
      }

      id = R.id.view_devices;
      ClickableRowItemView viewDevices = ViewBindings.findChildViewById(rootView, id);
      if (viewDevices == null) {
        break missingId;
      }

      id = R.id.view_network;
      ButtonItemView viewNetwork = ViewBindings.findChildViewById(rootView, id);
      if (viewNetwork == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogNetworkDetailBinding((LinearLayout) rootView, aclSwitch, activitiesFlows,
          appBlockControlShortcut, content, deviceControlMore, deviceControlShortcut, dialog,
          liveStats, mainScreen, binding_navigator, networkInfoContainer, viewDevices, viewNetwork,
          warningBars);
    }
    // getResourceName turns the numeric id into its full name, for example
    // com.zentelor.chancellor:id/warning_bars when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that wants to handle a layout without a required
    // view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
