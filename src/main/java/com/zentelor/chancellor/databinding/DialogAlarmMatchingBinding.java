/*
 * Gives typed access to the dialog_alarm_matching layout: a FrameLayout root, a RoundLinearLayout
 * dialog, a title, two LinearLayouts and an included navigation header bound through
 * NavBackBottomSheetBinding. Inflate builds the tree and delegates to bind, which checks the
 * required children in a fixed order and throws, naming the first one it cannot find, so a
 * returned binding has every field set.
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

public final class DialogAlarmMatchingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView, because bind takes the root itself for this field.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * Holds the binding of the included nav_back layout, not a raw view, so that layout's own
   * children are reached through it.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout other;

  private DialogAlarmMatchingBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull TextView navTitle,
      @NonNull LinearLayout optionsContainer, @NonNull LinearLayout other) {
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
  public static DialogAlarmMatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmMatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only supplies layout params here. The addView below does the attaching, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.dialog_alarm_matching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmMatchingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a FrameLayout. No ID is checked
      // for it.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Runs only once nav_back has been found, so the nested bind always receives a non-null
      // view.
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

      return new DialogAlarmMatchingBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, navTitle, optionsContainer, other);
    }
    // id still holds the last attempted lookup. For example, a missing options_container is
    // reported by that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
