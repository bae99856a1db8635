/*
 * Holds typed references to the views of the dialog_confirm_with_text_input layout, so callers
 * never look views up by ID themselves. Either inflate overload builds the view tree and hands its
 * root to bind. bind finds each required child, checks that it is present, and passes all of them
 * to the private constructor, which stores them in final fields. The root is stored twice, as
 * rootView for getRoot and as dialogShadow, so both refer to the same FrameLayout. A layout that
 * lacks any required ID makes bind throw, and no partly filled object is returned.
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
import com.zentelor.chancellor.view.EditTextView;

public final class DialogConfirmWithTextInputBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as dialogShadow, because bind casts the one root
   * view for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final LinearLayout confirmButton;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final EditTextView input;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private DialogConfirmWithTextInputBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cancelButton, @NonNull TextView cancelText,
      @NonNull LinearLayout confirmButton, @NonNull TextView confirmText,
      @NonNull LinearLayout dialog, @NonNull FrameLayout dialogShadow, @NonNull EditTextView input,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelText = cancelText;
    this.confirmButton = confirmButton;
    this.confirmText = confirmText;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.input = input;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmWithTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout parameters from, so the root's
    // own layout_* attributes are not applied until a caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmWithTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so parent only supplies layout parameters
    // and the call returns the layout's own root rather than parent; bind needs that root.
    View root = inflater.inflate(R.layout.dialog_confirm_with_text_input, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmWithTextInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before any break, so after the block id names the first view
    // that was not found. Lookups run in field order: a layout missing both cancel_button and
    // title_text reports cancel_button.
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById returns the type of the variable it is assigned to, so a view of another
      // class under this ID throws ClassCastException here and never reaches the null check.
      LinearLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      LinearLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is used as dialogShadow without a lookup, so id is left unchanged; a root that is
      // not a FrameLayout throws ClassCastException at this cast.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.input;
      EditTextView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new DialogConfirmWithTextInputBinding((FrameLayout) rootView, cancelButton, cancelText,
          confirmButton, confirmText, dialog, dialogShadow, input, subtitleText, titleText);
    }
    // Converts the saved ID into its full resource name for the message, for example one ending in
    // id/title_text when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
