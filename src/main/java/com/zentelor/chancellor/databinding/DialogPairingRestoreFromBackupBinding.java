/*
 * Gives a typed handle on the dialog_pairing_restore_from_backup layout. Its LinearLayout root
 * carries a head block, a scroll view, four IconTwoRowsCardView rows, a learn-more text, a next
 * button and an included navigator bar. inflate builds the tree, and bind resolves each view by id
 * in alphabetical field order, wrapping the navigator in its own binding. bind returns only when
 * every required view is present; otherwise it throws with the resource name of the first view
 * that is missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.IconTwoRowsCardView;

public final class DialogPairingRestoreFromBackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so only TextView members are available through this field whatever its
   * name says.
   */
  @NonNull
  public final TextView buttonLearnMore;

  @NonNull
  public final ButtonLarge buttonNext;

  /**
   * One of four IconTwoRowsCardView fields. Each is found by its own id, so they cannot stand in
   * for one another.
   */
  @NonNull
  public final IconTwoRowsCardView devicesGroups;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final IconTwoRowsCardView features;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final IconTwoRowsCardView network;

  @NonNull
  public final IconTwoRowsCardView rulesAlarmSettings;

  /**
   * Found by id like the other children. Because the root is a LinearLayout, the scroll view is a
   * descendant and not the root.
   */
  @NonNull
  public final ScrollView scrollView;

  private DialogPairingRestoreFromBackupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonLearnMore, @NonNull ButtonLarge buttonNext,
      @NonNull IconTwoRowsCardView devicesGroups, @NonNull LinearLayout dialog,
      @NonNull IconTwoRowsCardView features, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull IconTwoRowsCardView network,
      @NonNull IconTwoRowsCardView rulesAlarmSettings, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonLearnMore = buttonLearnMore;
    this.buttonNext = buttonNext;
    this.devicesGroups = devicesGroups;
    this.dialog = dialog;
    this.features = features;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.network = network;
    this.rulesAlarmSettings = rulesAlarmSettings;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairingRestoreFromBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairingRestoreFromBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters. The addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pairing_restore_from_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairingRestoreFromBackupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the nine lookups, so a break leaves it holding the first
    // view that came back null. If features and network are both missing, the message names only
    // features.
    missingId: {
      id = R.id.button_learn_more;
      TextView buttonLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonLearnMore == null) {
        break missingId;
      }

      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.devices_groups;
      IconTwoRowsCardView devicesGroups = ViewBindings.findChildViewById(rootView, id);
      if (devicesGroups == null) {
        break missingId;
      }

      // dialog is the root cast, made only after the first three lookups have succeeded; a wrong
      // root type fails here with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.features;
      IconTwoRowsCardView features = ViewBindings.findChildViewById(rootView, id);
      if (features == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The outer binding keeps this nested binding, not the raw navigator view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.network;
      IconTwoRowsCardView network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.rules_alarm_settings;
      IconTwoRowsCardView rulesAlarmSettings = ViewBindings.findChildViewById(rootView, id);
      if (rulesAlarmSettings == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new DialogPairingRestoreFromBackupBinding((LinearLayout) rootView, buttonLearnMore,
          buttonNext, devicesGroups, dialog, features, headBlock, binding_navigator, network,
          rulesAlarmSettings, scrollView);
    }
    // Reached only through a break; the id left by the failing step is turned into its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
