/*
 * Gives typed access to the four mute sections and the navigator bar of the
 * dialog_alarm_setting_category_mute layout. The inflate overloads create the view tree and pass
 * the root to bind. bind confirms that each required view exists, wraps the navigator in
 * NavigatorBasicBinding, and returns a fully populated instance. If any view is missing it throws,
 * naming the first missing ID. Instances are immutable once built.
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
import com.zentelor.chancellor.view.MuteSectionView;

public final class DialogAlarmSettingCategoryMuteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final MuteSectionView muteDestination;

  @NonNull
  public final MuteSectionView muteDevice;

  @NonNull
  public final MuteSectionView mutePort;

  @NonNull
  public final MuteSectionView muteTargetList;

  /**
   * A nested binding, not a plain view; its children are reached through NavigatorBasicBinding's
   * own fields.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogAlarmSettingCategoryMuteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull MuteSectionView muteDestination,
      @NonNull MuteSectionView muteDevice, @NonNull MuteSectionView mutePort,
      @NonNull MuteSectionView muteTargetList, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.muteDestination = muteDestination;
    this.muteDevice = muteDevice;
    this.mutePort = mutePort;
    this.muteTargetList = muteTargetList;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmSettingCategoryMuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmSettingCategoryMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is kept false here and attaching is left to addView below, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.dialog_alarm_setting_category_mute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmSettingCategoryMuteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root cast comes first in this method, so a root that is not a LinearLayout throws
      // ClassCastException before any child is searched.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.mute_destination;
      // The four MuteSectionView lookups run in the order destination, device, port, target list,
      // and this order decides which ID is reported when several are missing.
      MuteSectionView muteDestination = ViewBindings.findChildViewById(rootView, id);
      if (muteDestination == null) {
        break missingId;
      }

      id = R.id.mute_device;
      MuteSectionView muteDevice = ViewBindings.findChildViewById(rootView, id);
      if (muteDevice == null) {
        break missingId;
      }

      id = R.id.mute_port;
      MuteSectionView mutePort = ViewBindings.findChildViewById(rootView, id);
      if (mutePort == null) {
        break missingId;
      }

      id = R.id.mute_target_list;
      MuteSectionView muteTargetList = ViewBindings.findChildViewById(rootView, id);
      if (muteTargetList == null) {
        break missingId;
      }

      id = com.zentelor.chancellor.R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // NavigatorBasicBinding.bind is the last step before the instance is built, so it runs only
      // after all four mute sections were found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogAlarmSettingCategoryMuteBinding((LinearLayout) rootView, dialog,
          muteDestination, muteDevice, mutePort, muteTargetList, binding_navigator);
    }
    // id holds the ID of the failed lookup, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
