/*
 * Holds typed references to the views of the dialog_alarm_setting_category_detail layout, so
 * callers use fields instead of repeated ID lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind checks for each required child in a fixed order and wraps the
 * alarm_settings and navigator sub-layouts in their own binding classes. It then either builds an
 * instance or throws, naming the first ID it could not find. Every field is final and set once in
 * the private constructor, so a binding never changes after bind returns.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.PauseWarningView;

public final class DialogAlarmSettingCategoryDetailBinding implements ViewBinding {
  /**
   * Holds the same object as dialog; it stays private and is exposed through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included alarm_settings sub-layout, so that sub-layout's children are
   * reached through this object rather than directly from this class.
   */
  @NonNull
  public final AlarmSettingsBinding alarmSettings;

  @NonNull
  public final LinearLayout customSettingSection;

  /**
   * Not a separate child: bind fills it with the root view itself, so dialog and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView generalDesc;

  @NonNull
  public final ClickableRowItemView largeUploadLimit;

  @NonNull
  public final LinearLayout largeUploadSection;

  @NonNull
  public final LinearLayout muteButtons;

  @NonNull
  public final LinearLayout muteSection;

  @NonNull
  public final TextView muteTips;

  /**
   * A nested binding built from the view with ID navigator, like alarmSettings.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final PauseWarningView pauseWarningView;

  @NonNull
  public final LinearLayout sensitivityOptions;

  @NonNull
  public final LinearLayout sensitivitySection;

  @NonNull
  public final LinearLayout specificSettingContainer;

  @NonNull
  public final TextView tipsSensitivity;

  /**
   * Private, so every instance comes from bind, which has already rejected any null view before
   * calling it.
   */
  private DialogAlarmSettingCategoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AlarmSettingsBinding alarmSettings, @NonNull LinearLayout customSettingSection,
      @NonNull LinearLayout dialog, @NonNull TextView generalDesc,
      @NonNull ClickableRowItemView largeUploadLimit, @NonNull LinearLayout largeUploadSection,
      @NonNull LinearLayout muteButtons, @NonNull LinearLayout muteSection,
      @NonNull TextView muteTips, @NonNull NavigatorBasicBinding navigator,
      @NonNull PauseWarningView pauseWarningView, @NonNull LinearLayout sensitivityOptions,
      @NonNull LinearLayout sensitivitySection, @NonNull LinearLayout specificSettingContainer,
      @NonNull TextView tipsSensitivity) {
    this.rootView = rootView;
    this.alarmSettings = alarmSettings;
    this.customSettingSection = customSettingSection;
    this.dialog = dialog;
    this.generalDesc = generalDesc;
    this.largeUploadLimit = largeUploadLimit;
    this.largeUploadSection = largeUploadSection;
    this.muteButtons = muteButtons;
    this.muteSection = muteSection;
    this.muteTips = muteTips;
    this.navigator = navigator;
    this.pauseWarningView = pauseWarningView;
    this.sensitivityOptions = sensitivityOptions;
    this.sensitivitySection = sensitivitySection;
    this.specificSettingContainer = specificSettingContainer;
    this.tipsSensitivity = tipsSensitivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout parameters are not resolved against any
   * container, and nothing is attached.
   */
  @NonNull
  public static DialogAlarmSettingCategoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmSettingCategoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, even when attachToParent is true. The parent is used only to
    // build the root's layout parameters, and the addView below does the attaching, so the view
    // handed to bind is the layout root and not the parent.
    View root = inflater.inflate(R.layout.dialog_alarm_setting_category_detail, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout that contains every listed ID. A lookup that finds
   * nothing ends the method with the exception below, and a view of the wrong type throws
   * ClassCastException.
   */
  @NonNull
  public static DialogAlarmSettingCategoryDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the one exit for every failed lookup. Each break leaves id set to the
    // ID just searched, and the code after the block turns that ID into the error message.
    missingId: {
      View alarmSettings;
      id = R.id.alarm_settings;
      // findChildViewById searches the views under rootView, and a null result means no view with
      // that ID exists there.
      alarmSettings = ViewBindings.findChildViewById(rootView, id);
      if (alarmSettings == null) {
        break missingId;
      }
      // AlarmSettingsBinding.bind runs on the sub-layout before any later lookup here, so whatever
      // it checks is dealt with ahead of the views that follow.
      AlarmSettingsBinding binding_alarmSettings = AlarmSettingsBinding.bind(alarmSettings);

      id = R.id.custom_setting_section;
      LinearLayout customSettingSection = ViewBindings.findChildViewById(rootView, id);
      if (customSettingSection == null) {
        break missingId;
      }

      // The root is the dialog view, so it needs no lookup or null check. The cast comes after the
      // two lookups above, so a missing alarm_settings or custom_setting_section is reported
      // before a root of the wrong type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.general_desc;
      TextView generalDesc = ViewBindings.findChildViewById(rootView, id);
      if (generalDesc == null) {
        break missingId;
      }

      id = R.id.large_upload_limit;
      // The generic result is cast to the declared type, so a view with this ID that is not a
      // ClickableRowItemView throws ClassCastException instead of reaching the null check.
      ClickableRowItemView largeUploadLimit = ViewBindings.findChildViewById(rootView, id);
      if (largeUploadLimit == null) {
        break missingId;
      }

      id = R.id.large_upload_section;
      LinearLayout largeUploadSection = ViewBindings.findChildViewById(rootView, id);
      if (largeUploadSection == null) {
        break missingId;
      }

      id = R.id.mute_buttons;
      LinearLayout muteButtons = ViewBindings.findChildViewById(rootView, id);
      if (muteButtons == null) {
        break missingId;
      }

      id = R.id.mute_section;
      LinearLayout muteSection = ViewBindings.findChildViewById(rootView, id);
      if (muteSection == null) {
        break missingId;
      }

      id = R.id.mute_tips;
      TextView muteTips = ViewBindings.findChildViewById(rootView, id);
      if (muteTips == null) {
        break missingId;
      }

      // Uses the fully qualified app R class, which is the same class as the imported R, so this
      // is the same constant as R.id.navigator.
      id = com.zentelor.chancellor.R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.pause_warning_view;
      PauseWarningView pauseWarningView = ViewBindings.findChildViewById(rootView, id);
      if (pauseWarningView == null) {
        break missingId;
      }

      id = R.id.sensitivity_options;
      LinearLayout sensitivityOptions = ViewBindings.findChildViewById(rootView, id);
      if (sensitivityOptions == null) {
        break missingId;
      }

      id = R.id.sensitivity_section;
      LinearLayout sensitivitySection = ViewBindings.findChildViewById(rootView, id);
      if (sensitivitySection == null) {
        break missingId;
      }

      id = R.id.specific_setting_container;
      LinearLayout specificSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (specificSettingContainer == null) {
        break missingId;
      }

      id = R.id.tips_sensitivity;
      TextView tipsSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tipsSensitivity == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView is cast again for the private
      // root field, so the root field and dialog hold the same object.
      return new DialogAlarmSettingCategoryDetailBinding((LinearLayout) rootView,
          binding_alarmSettings, customSettingSection, dialog, generalDesc, largeUploadLimit,
          largeUploadSection, muteButtons, muteSection, muteTips, binding_navigator,
          pauseWarningView, sensitivityOptions, sensitivitySection, specificSettingContainer,
          tipsSensitivity);
    }
    // id still holds the failed lookup's ID, and getResourceName turns it into package:type/entry
    // form; for example, a missing tips_sensitivity gives a message ending in id/tips_sensitivity.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
