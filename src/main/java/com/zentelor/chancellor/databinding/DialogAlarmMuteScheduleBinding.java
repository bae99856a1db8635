/*
 * Exposes the dialog_alarm_mute_schedule layout as typed fields: three clickable rows, a tips
 * text, a container, the rounded dialog panel, the FrameLayout root and an included close header.
 * Inflate builds the view tree and always finishes through bind. Bind looks up each required child
 * once and throws on the first absent one, so callers never receive a partly filled binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAlarmMuteScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView alwaysMute;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView, because bind assigns the root here instead of searching by ID.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final ClickableRowItemView for1Hour;

  @NonNull
  public final ClickableRowItemView forToday;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final TextView tips1;

  private DialogAlarmMuteScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView alwaysMute, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull ClickableRowItemView for1Hour,
      @NonNull ClickableRowItemView forToday, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other, @NonNull TextView tips1) {
    this.rootView = rootView;
    this.alwaysMute = alwaysMute;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.for1Hour = for1Hour;
    this.forToday = forToday;
    this.navBack = navBack;
    this.other = other;
    this.tips1 = tips1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmMuteScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmMuteScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so a supplied parent only contributes layout params. The explicit addView
    // below does the attaching and throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.dialog_alarm_mute_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmMuteScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is always_mute, dialog, for_1_hour, for_today, nav_back, other, tips1. id is
    // set before each search, so a break leaves the first missing one in it.
    missingId: {
      id = R.id.always_mute;
      ClickableRowItemView alwaysMute = ViewBindings.findChildViewById(rootView, id);
      if (alwaysMute == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.for_1_hour;
      ClickableRowItemView for1Hour = ViewBindings.findChildViewById(rootView, id);
      if (for1Hour == null) {
        break missingId;
      }

      id = R.id.for_today;
      ClickableRowItemView forToday = ViewBindings.findChildViewById(rootView, id);
      if (forToday == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Runs only once nav_back was found, so the nested bind is never handed null. Its result,
      // not the raw view, is stored in navBack.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.tips1;
      TextView tips1 = ViewBindings.findChildViewById(rootView, id);
      if (tips1 == null) {
        break missingId;
      }

      return new DialogAlarmMuteScheduleBinding((FrameLayout) rootView, alwaysMute, dialog,
          dialogShadow, for1Hour, forToday, binding_navBack, other, tips1);
    }
    // For instance, with always_mute and dialog present but for_1_hour missing, id is
    // R.id.for_1_hour and the NullPointerException message carries that resource's
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
