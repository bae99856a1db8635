/*
 * Binds R.layout.dialog_developer_mode, a LinearLayout root holding fifteen required children:
 * thirteen ClickableRowItemView rows, one ClickableRowItemDescriptionView and an included
 * navigator layout. inflate hands the view tree to bind, which looks up the children one at a
 * time. It throws NullPointerException naming the first absent id, so a binding is never returned
 * with a gap. The root is reused as dialog, and the navigator view is wrapped in a
 * NavigatorBasicBinding. Every field is final and set once by the private constructor, whose
 * parameter order must match the call at the end of bind.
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
import com.zentelor.chancellor.view.ClickableRowItemDescriptionView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogDeveloperModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView apiPort;

  @NonNull
  public final ClickableRowItemView boxCache;

  @NonNull
  public final ClickableRowItemView connect;

  @NonNull
  public final ClickableRowItemView crashMe;

  /**
   * The one row of a different class; its lookup in bind is typed to match.
   */
  @NonNull
  public final ClickableRowItemDescriptionView currentTimeOnPhone;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView fwboxSettingDebug;

  @NonNull
  public final ClickableRowItemView initialSetup;

  /**
   * Holds the nested binding produced from the navigator child, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView networkDiag;

  @NonNull
  public final ClickableRowItemView rekey;

  @NonNull
  public final ClickableRowItemView releaseOptions;

  @NonNull
  public final ClickableRowItemView stats;

  @NonNull
  public final ClickableRowItemView testFlowCountFormat;

  @NonNull
  public final ClickableRowItemView testLocalIpv6;

  @NonNull
  public final ClickableRowItemView tweaks;

  /**
   * Most parameters share the type ClickableRowItemView, so the compiler cannot catch two swapped
   * arguments; the order here and in the call in bind must stay in step.
   */
  private DialogDeveloperModeBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView apiPort, @NonNull ClickableRowItemView boxCache,
      @NonNull ClickableRowItemView connect, @NonNull ClickableRowItemView crashMe,
      @NonNull ClickableRowItemDescriptionView currentTimeOnPhone, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView fwboxSettingDebug, @NonNull ClickableRowItemView initialSetup,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView networkDiag,
      @NonNull ClickableRowItemView rekey, @NonNull ClickableRowItemView releaseOptions,
      @NonNull ClickableRowItemView stats, @NonNull ClickableRowItemView testFlowCountFormat,
      @NonNull ClickableRowItemView testLocalIpv6, @NonNull ClickableRowItemView tweaks) {
    this.rootView = rootView;
    this.apiPort = apiPort;
    this.boxCache = boxCache;
    this.connect = connect;
    this.crashMe = crashMe;
    this.currentTimeOnPhone = currentTimeOnPhone;
    this.dialog = dialog;
    this.fwboxSettingDebug = fwboxSettingDebug;
    this.initialSetup = initialSetup;
    this.navigator = navigator;
    this.networkDiag = networkDiag;
    this.rekey = rekey;
    this.releaseOptions = releaseOptions;
    this.stats = stats;
    this.testFlowCountFormat = testFlowCountFormat;
    this.testLocalIpv6 = testLocalIpv6;
    this.tweaks = tweaks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeveloperModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root that gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeveloperModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout root while parent, if given, supplies
    // layout params; attaching is left to addView, which throws NullPointerException when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_developer_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeveloperModeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.api_port;
      ClickableRowItemView apiPort = ViewBindings.findChildViewById(rootView, id);
      if (apiPort == null) {
        break missingId;
      }

      id = R.id.box_cache;
      ClickableRowItemView boxCache = ViewBindings.findChildViewById(rootView, id);
      if (boxCache == null) {
        break missingId;
      }

      id = R.id.connect;
      ClickableRowItemView connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.crash_me;
      ClickableRowItemView crashMe = ViewBindings.findChildViewById(rootView, id);
      if (crashMe == null) {
        break missingId;
      }

      id = R.id.current_time_on_phone;
      // A view with this id that is not a ClickableRowItemDescriptionView fails with
      // ClassCastException at this assignment, since the generic lookup casts to the declared
      // type.
      ClickableRowItemDescriptionView currentTimeOnPhone = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeOnPhone == null) {
        break missingId;
      }

      // The root is dialog itself; this cast runs after five lookups, so a wrong root type is only
      // detected once api_port through current_time_on_phone were found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.fwbox_setting_debug;
      ClickableRowItemView fwboxSettingDebug = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDebug == null) {
        break missingId;
      }

      id = R.id.initial_setup;
      ClickableRowItemView initialSetup = ViewBindings.findChildViewById(rootView, id);
      if (initialSetup == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Only presence is checked here; the view is then handed to NavigatorBasicBinding.bind.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.network_diag;
      ClickableRowItemView networkDiag = ViewBindings.findChildViewById(rootView, id);
      if (networkDiag == null) {
        break missingId;
      }

      id = R.id.rekey;
      ClickableRowItemView rekey = ViewBindings.findChildViewById(rootView, id);
      if (rekey == null) {
        break missingId;
      }

      id = R.id.release_options;
      ClickableRowItemView releaseOptions = ViewBindings.findChildViewById(rootView, id);
      if (releaseOptions == null) {
        break missingId;
      }

      id = R.id.stats;
      ClickableRowItemView stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }

      id = R.id.test_flow_count_format;
      ClickableRowItemView testFlowCountFormat = ViewBindings.findChildViewById(rootView, id);
      if (testFlowCountFormat == null) {
        break missingId;
      }

      id = R.id.test_local_ipv6;
      ClickableRowItemView testLocalIpv6 = ViewBindings.findChildViewById(rootView, id);
      if (testLocalIpv6 == null) {
        break missingId;
      }

      id = R.id.tweaks;
      ClickableRowItemView tweaks = ViewBindings.findChildViewById(rootView, id);
      if (tweaks == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which is alphabetical by field name from apiPort
      // to tweaks.
      return new DialogDeveloperModeBinding((LinearLayout) rootView, apiPort, boxCache, connect,
          crashMe, currentTimeOnPhone, dialog, fwboxSettingDebug, initialSetup, binding_navigator,
          networkDiag, rekey, releaseOptions, stats, testFlowCountFormat, testLocalIpv6, tweaks);
    }
    // For example, if rekey is absent, id is R.id.rekey, release_options through tweaks are never
    // checked, and the message carries a resource name of the form package:id/rekey.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
