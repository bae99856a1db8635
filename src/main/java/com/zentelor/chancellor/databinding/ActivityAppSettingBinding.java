/*
 * Exposes the twenty children of the activity_app_setting layout as typed public fields on one
 * LinearLayout root. inflate produces the view tree and forwards it to bind, which looks up each
 * child by id in a fixed order. bind stops at the first absent child and throws a
 * NullPointerException that names it. Thirteen children are ClickableRowItemView rows, three are
 * ClickableRowItemSwitchView (debugMode, kidLock, magicMode), one is a ButtonItemView, one a
 * TextView and one a LinearLayout. navigator is an included layout bound through
 * NavigatorBasicBinding. Once constructed, every field is final and filled, so callers need no
 * null checks.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ActivityAppSettingBinding implements ViewBinding {
  /**
   * Kept privately and returned by getRoot; it is the same view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView androidVersion;

  @NonNull
  public final ClickableRowItemView appId;

  @NonNull
  public final ClickableRowItemView appLog;

  @NonNull
  public final ClickableRowItemView appPrivateKey;

  @NonNull
  public final ClickableRowItemView appPublickKey;

  @NonNull
  public final ClickableRowItemView appVersion;

  @NonNull
  public final ClickableRowItemView appearance;

  @NonNull
  public final ClickableRowItemView boxTroubleshooting;

  @NonNull
  public final ClickableRowItemView clearCache;

  /**
   * One of three switch-row fields. bind assigns the found view directly, so a view of another
   * type under debug_mode fails with ClassCastException rather than coming back null.
   */
  @NonNull
  public final ClickableRowItemSwitchView debugMode;

  @NonNull
  public final LinearLayout devModeContainer;

  @NonNull
  public final ClickableRowItemSwitchView kidLock;

  /**
   * The only TextView here. Like every other child it is required, so removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final TextView kidLockTips;

  @NonNull
  public final ClickableRowItemView language;

  @NonNull
  public final ClickableRowItemView legal;

  @NonNull
  public final ClickableRowItemSwitchView magicMode;

  @NonNull
  public final ClickableRowItemView magicModeOptions;

  /**
   * Unlike its siblings, this is a binding rather than a view: bind finds the included root and
   * wraps it with NavigatorBasicBinding.bind.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView registerEmail;

  @NonNull
  public final ButtonItemView resetAppData;

  private ActivityAppSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView androidVersion, @NonNull ClickableRowItemView appId,
      @NonNull ClickableRowItemView appLog, @NonNull ClickableRowItemView appPrivateKey,
      @NonNull ClickableRowItemView appPublickKey, @NonNull ClickableRowItemView appVersion,
      @NonNull ClickableRowItemView appearance, @NonNull ClickableRowItemView boxTroubleshooting,
      @NonNull ClickableRowItemView clearCache, @NonNull ClickableRowItemSwitchView debugMode,
      @NonNull LinearLayout devModeContainer, @NonNull ClickableRowItemSwitchView kidLock,
      @NonNull TextView kidLockTips, @NonNull ClickableRowItemView language,
      @NonNull ClickableRowItemView legal, @NonNull ClickableRowItemSwitchView magicMode,
      @NonNull ClickableRowItemView magicModeOptions, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView registerEmail, @NonNull ButtonItemView resetAppData) {
    // Only assigns values; all checking happens in bind, which is the sole caller because the
    // constructor is private.
    this.rootView = rootView;
    this.androidVersion = androidVersion;
    this.appId = appId;
    this.appLog = appLog;
    this.appPrivateKey = appPrivateKey;
    this.appPublickKey = appPublickKey;
    this.appVersion = appVersion;
    this.appearance = appearance;
    this.boxTroubleshooting = boxTroubleshooting;
    this.clearCache = clearCache;
    this.debugMode = debugMode;
    this.devModeContainer = devModeContainer;
    this.kidLock = kidLock;
    this.kidLockTips = kidLockTips;
    this.language = language;
    this.legal = legal;
    this.magicMode = magicMode;
    this.magicModeOptions = magicModeOptions;
    this.navigator = navigator;
    this.registerEmail = registerEmail;
    this.resetAppData = resetAppData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate. The root is added to the parent afterward, only
    // when requested, and then bound.
    View root = inflater.inflate(R.layout.activity_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSettingBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if kid_lock is absent, the first eleven lookups succeed and id is left at
    // R.id.kid_lock. The break then skips the return, and the exception text reads Missing
    // required view with ID: followed by a resource name ending in id/kid_lock.
    missingId: {
      id = R.id.android_version;
      // findChildViewById is generic, so the view type comes from the assigned variable; it
      // returns null when no child carries the id.
      ClickableRowItemView androidVersion = ViewBindings.findChildViewById(rootView, id);
      if (androidVersion == null) {
        break missingId;
      }

      id = R.id.app_id;
      ClickableRowItemView appId = ViewBindings.findChildViewById(rootView, id);
      if (appId == null) {
        break missingId;
      }

      id = R.id.app_log;
      ClickableRowItemView appLog = ViewBindings.findChildViewById(rootView, id);
      if (appLog == null) {
        break missingId;
      }

      id = R.id.app_private_key;
      ClickableRowItemView appPrivateKey = ViewBindings.findChildViewById(rootView, id);
      if (appPrivateKey == null) {
        break missingId;
      }

      id = R.id.app_publick_key;
      ClickableRowItemView appPublickKey = ViewBindings.findChildViewById(rootView, id);
      if (appPublickKey == null) {
        break missingId;
      }

      id = R.id.app_version;
      ClickableRowItemView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.appearance;
      ClickableRowItemView appearance = ViewBindings.findChildViewById(rootView, id);
      if (appearance == null) {
        break missingId;
      }

      id = R.id.box_troubleshooting;
      ClickableRowItemView boxTroubleshooting = ViewBindings.findChildViewById(rootView, id);
      if (boxTroubleshooting == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      ClickableRowItemView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.debug_mode;
      ClickableRowItemSwitchView debugMode = ViewBindings.findChildViewById(rootView, id);
      if (debugMode == null) {
        break missingId;
      }

      id = R.id.dev_mode_container;
      LinearLayout devModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (devModeContainer == null) {
        break missingId;
      }

      id = R.id.kid_lock;
      ClickableRowItemSwitchView kidLock = ViewBindings.findChildViewById(rootView, id);
      if (kidLock == null) {
        break missingId;
      }

      id = R.id.kid_lock_tips;
      TextView kidLockTips = ViewBindings.findChildViewById(rootView, id);
      if (kidLockTips == null) {
        break missingId;
      }

      id = R.id.language;
      ClickableRowItemView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.legal;
      ClickableRowItemView legal = ViewBindings.findChildViewById(rootView, id);
      if (legal == null) {
        break missingId;
      }

      id = R.id.magic_mode;
      ClickableRowItemSwitchView magicMode = ViewBindings.findChildViewById(rootView, id);
      if (magicMode == null) {
        break missingId;
      }

      id = R.id.magic_mode_options;
      ClickableRowItemView magicModeOptions = ViewBindings.findChildViewById(rootView, id);
      if (magicModeOptions == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a view missing inside the navigator include is
      // reported ahead of a missing register_email or reset_app_data.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.register_email;
      ClickableRowItemView registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.reset_app_data;
      ButtonItemView resetAppData = ViewBindings.findChildViewById(rootView, id);
      if (resetAppData == null) {
        break missingId;
      }

      // Reached only when all twenty children were found. The root is cast here, and a root that
      // is not a LinearLayout throws ClassCastException.
      return new ActivityAppSettingBinding((LinearLayout) rootView, androidVersion, appId, appLog,
          appPrivateKey, appPublickKey, appVersion, appearance, boxTroubleshooting, clearCache,
          debugMode, devModeContainer, kidLock, kidLockTips, language, legal, magicMode,
          magicModeOptions, binding_navigator, registerEmail, resetAppData);
    }
    // Reached only through a break, so id holds the id of the failing lookup; getResourceName
    // gives its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
