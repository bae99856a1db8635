/*
 * Gives typed access to the dialog_captive_portal_emergency_access layout: an ignore control, a
 * next button and a head block inside a root LinearLayout. bind checks button_ignore, then
 * button_next, then head_block. It throws a NullPointerException naming the first id that is
 * missing, so a half-built binding is never returned. This binding has no navigator, unlike
 * several sibling dialogs.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogCaptivePortalEmergencyAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as TextView, so callers get the TextView API, while click handling still comes from
   * View.
   */
  @NonNull
  public final TextView buttonIgnore;

  /**
   * The lookup's generic return type is inferred from this declaration. A view of another class
   * under button_next therefore fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  private DialogCaptivePortalEmergencyAccessBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonIgnore, @NonNull ButtonLarge buttonNext,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock) {
    this.rootView = rootView;
    this.buttonIgnore = buttonIgnore;
    this.buttonNext = buttonNext;
    this.dialog = dialog;
    this.headBlock = headBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCaptivePortalEmergencyAccessBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCaptivePortalEmergencyAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while attachToRoot is false lets the parent provide layout params
    // without the inflater attaching the root.
    View root = inflater.inflate(R.layout.dialog_captive_portal_emergency_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCaptivePortalEmergencyAccessBinding bind(@NonNull View rootView) {
    TextView buttonIgnore = ViewBindings.findChildViewById(rootView, R.id.button_ignore);
    if (buttonIgnore == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button_ignore)));
    }

    ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, R.id.button_next);
    if (buttonNext == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button_next)));
    }

    // No id check covers dialog: it is the root, cast to LinearLayout.
    LinearLayout dialog = (LinearLayout) rootView;


    HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
    if (headBlock == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.head_block)));
    }

    // rootView is cast a second time for the private root field, so dialog and getRoot refer to
    // one view.
    return new DialogCaptivePortalEmergencyAccessBinding((LinearLayout) rootView, buttonIgnore,
        buttonNext, dialog, headBlock);
  }
}
