/*
 * Binds the settings dialog layout to its root LinearLayout, thirteen descendant views, and a
 * nested NavigatorBasicBinding, all fixed at construction. inflate produces the hierarchy and
 * hands it to bind. bind resolves fourteen ids in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first id not found. Twelve of the looked-up views are
 * ClickableRowItemView, so a layout change that swaps one row's class shows up only as a
 * ClassCastException at that row's lookup.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.OwnershipOwnView;

public final class DialogBoxSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as the private rootView, taken by cast rather than lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView fwboxSettingAbout;

  @NonNull
  public final ClickableRowItemView fwboxSettingAdvancedMode;

  @NonNull
  public final ClickableRowItemView fwboxSettingDeveloperMode;

  @NonNull
  public final ClickableRowItemView fwboxSettingDeviceName;

  @NonNull
  public final ClickableRowItemView fwboxSettingFeatures;

  @NonNull
  public final ClickableRowItemView fwboxSettingIp;

  @NonNull
  public final ClickableRowItemView fwboxSettingNotifications;

  @NonNull
  public final ClickableRowItemView fwboxSettingSupport;

  /**
   * Holds the nested binding made from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * The only field of type OwnershipOwnView; bind casts the view found under R.id.ownership to it.
   */
  @NonNull
  public final OwnershipOwnView ownership;

  @NonNull
  public final ClickableRowItemView releaseNote;

  @NonNull
  public final ClickableRowItemView turnOffTempAccess;

  @NonNull
  public final ClickableRowItemView viewEvents;

  @NonNull
  public final ClickableRowItemView webLogin;

  /**
   * The parameter order must match the call at the end of bind; because twelve parameters share
   * the ClickableRowItemView type, swapping two would still compile but bind the wrong rows.
   */
  private DialogBoxSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView fwboxSettingAbout,
      @NonNull ClickableRowItemView fwboxSettingAdvancedMode,
      @NonNull ClickableRowItemView fwboxSettingDeveloperMode,
      @NonNull ClickableRowItemView fwboxSettingDeviceName,
      @NonNull ClickableRowItemView fwboxSettingFeatures,
      @NonNull ClickableRowItemView fwboxSettingIp,
      @NonNull ClickableRowItemView fwboxSettingNotifications,
      @NonNull ClickableRowItemView fwboxSettingSupport, @NonNull NavigatorBasicBinding navigator,
      @NonNull OwnershipOwnView ownership, @NonNull ClickableRowItemView releaseNote,
      @NonNull ClickableRowItemView turnOffTempAccess, @NonNull ClickableRowItemView viewEvents,
      @NonNull ClickableRowItemView webLogin) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.fwboxSettingAbout = fwboxSettingAbout;
    this.fwboxSettingAdvancedMode = fwboxSettingAdvancedMode;
    this.fwboxSettingDeveloperMode = fwboxSettingDeveloperMode;
    this.fwboxSettingDeviceName = fwboxSettingDeviceName;
    this.fwboxSettingFeatures = fwboxSettingFeatures;
    this.fwboxSettingIp = fwboxSettingIp;
    this.fwboxSettingNotifications = fwboxSettingNotifications;
    this.fwboxSettingSupport = fwboxSettingSupport;
    this.navigator = navigator;
    this.ownership = ownership;
    this.releaseNote = releaseNote;
    this.turnOffTempAccess = turnOffTempAccess;
    this.viewEvents = viewEvents;
    this.webLogin = webLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached nor given layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_box_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogBoxSettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the error path can name the view that failed.
    int id;
    missingId: {
      // The cast comes before any lookup; a root that is not a LinearLayout throws
      // ClassCastException and never reaches the missing-id report.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.fwbox_setting_about;
      // The eight fwbox_setting_ rows are looked up first, in this order; a view with the right id
      // but another class throws ClassCastException at its assignment.
      ClickableRowItemView fwboxSettingAbout = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingAbout == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_advanced_mode;
      ClickableRowItemView fwboxSettingAdvancedMode = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingAdvancedMode == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_developer_mode;
      ClickableRowItemView fwboxSettingDeveloperMode = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDeveloperMode == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_device_name;
      ClickableRowItemView fwboxSettingDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDeviceName == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_features;
      ClickableRowItemView fwboxSettingFeatures = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingFeatures == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_ip;
      ClickableRowItemView fwboxSettingIp = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingIp == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_notifications;
      ClickableRowItemView fwboxSettingNotifications = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingNotifications == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_support;
      ClickableRowItemView fwboxSettingSupport = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingSupport == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Found as a plain View and wrapped only after the null check, so NavigatorBasicBinding.bind
      // never receives null.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.ownership;
      // Typed by the assignment, so this lookup fails with ClassCastException if the view under
      // this id is not an OwnershipOwnView.
      OwnershipOwnView ownership = ViewBindings.findChildViewById(rootView, id);
      if (ownership == null) {
        break missingId;
      }

      id = R.id.release_note;
      ClickableRowItemView releaseNote = ViewBindings.findChildViewById(rootView, id);
      if (releaseNote == null) {
        break missingId;
      }

      id = R.id.turn_off_temp_access;
      ClickableRowItemView turnOffTempAccess = ViewBindings.findChildViewById(rootView, id);
      if (turnOffTempAccess == null) {
        break missingId;
      }

      id = R.id.view_events;
      ClickableRowItemView viewEvents = ViewBindings.findChildViewById(rootView, id);
      if (viewEvents == null) {
        break missingId;
      }

      id = R.id.web_login;
      ClickableRowItemView webLogin = ViewBindings.findChildViewById(rootView, id);
      if (webLogin == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed.
      return new DialogBoxSettingsBinding((LinearLayout) rootView, dialog, fwboxSettingAbout,
          fwboxSettingAdvancedMode, fwboxSettingDeveloperMode, fwboxSettingDeviceName,
          fwboxSettingFeatures, fwboxSettingIp, fwboxSettingNotifications, fwboxSettingSupport,
          binding_navigator, ownership, releaseNote, turnOffTempAccess, viewEvents, webLogin);
    }
    // Gives the package:type/entry name, so a missing web_login view reports
    // "com.zentelor.chancellor:id/web_login".
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are missing, the message names the earliest in lookup order; for example,
    // fwbox_setting_about is reported before web_login.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
