/*
 * Holds typed references into the dialog_alarm_mute layout: two clickable rows, a button, a title,
 * a tips text, a container, the rounded dialog panel and an included close header bound through
 * NavCloseBottomSheetBinding. The inflate overloads create the tree and pass it to bind. Bind
 * resolves each child once in a fixed order and throws, naming the first missing ID, before any
 * binding object exists, so a returned binding always has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class DialogAlarmMuteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final Button buttonMute;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView, taken from the root rather than found by ID.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * Binding of the included nav_back layout, typed as NavCloseBottomSheetBinding.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final TextView tips;

  private DialogAlarmMuteBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull Button buttonMute,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull TextView navTitle,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView rowTarget,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.buttonMute = buttonMute;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.navTitle = navTitle;
    this.other = other;
    this.rowTarget = rowTarget;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmMuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false applies a parent's layout params without adding the view.
    // The addView below attaches it, and fails if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.dialog_alarm_mute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmMuteBinding bind(@NonNull View rootView) {
    int id;
    // Required children are checked in the order apply_to, button_mute, dialog, nav_back,
    // nav_title, other, row_target, tips. id is updated before each lookup, so a break records the
    // first one missing.
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.button_mute;
      Button buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException. It needs no ID
      // check.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Reached only after nav_back was found, so the nested bind never receives null.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.nav_title;
      TextView navTitle = ViewBindings.findChildViewById(rootView, id);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogAlarmMuteBinding((FrameLayout) rootView, applyTo, buttonMute, dialog,
          dialogShadow, binding_navBack, navTitle, other, rowTarget, tips);
    }
    // For example, if every view up to row_target is present but tips is absent, id is R.id.tips
    // and the message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
