/*
 * Wraps the views of the dialog_flow_apply_to layout in typed fields, so callers reach them
 * without repeated lookups. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up each required child, binds the included nav_back view through its own
 * binding class, and builds the instance only when every lookup succeeds. The FrameLayout root
 * also fills the dialogShadow field, so both fields refer to one object. A missing child stops
 * binding with a NullPointerException naming that id.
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
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogFlowApplyToBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * A nested binding object wrapping the included back-navigation view, not a View itself.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout other;

  private DialogFlowApplyToBinding(@NonNull FrameLayout rootView, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull NavBackBottomSheetBinding navBack,
      @NonNull TextView navTitle, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.navTitle = navTitle;
    this.optionsContainer = optionsContainer;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowApplyToBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowApplyToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here and attaching is done by hand below, so this method gets back
    // the layout root rather than the parent; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_flow_apply_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowApplyToBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in this order and the first missing id wins: with nav_title and other both
    // absent, the message names only nav_title.
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root itself fills this field because findChildViewById only searches descendants; a
      // root of another type throws ClassCastException here instead of the missing-view error.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.nav_title;
      TextView navTitle = ViewBindings.findChildViewById(rootView, id);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogFlowApplyToBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, navTitle, optionsContainer, other);
    }
    // getResourceName gives the full package:type/entry form, so the message ends with something
    // like :id/dialog rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
