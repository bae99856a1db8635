/*
 * Binds the dialog_operation layout. Its root is a FrameLayout, exposed both through getRoot and
 * as dialogShadow, while dialog is a LinearLayout found beneath it. Both inflate overloads reach
 * bind, which checks action_container, cancel, dialog and other in that order and throws naming
 * the first absent one.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogOperationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Same FrameLayout as rootView; no child view backs this field.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LinearLayout other;

  private DialogOperationBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull LinearLayout cancel,
      @NonNull LinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.cancel = cancel;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never given to the inflater as an attach target, so the returned view is this
    // layout's root and bind can cast it to FrameLayout.
    View root = inflater.inflate(R.layout.dialog_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOperationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.cancel;
      LinearLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // Here dialog is a real child, so unlike the root-based fields it is looked up and
      // null-checked.
      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // Cast after three lookups, so a missing action_container, cancel or dialog is reported
      // before a non-FrameLayout root fails with ClassCastException.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogOperationBinding((FrameLayout) rootView, actionContainer, cancel, dialog,
          dialogShadow, other);
    }
    // Example: with only other missing, id holds R.id.other at the break and the message names
    // id/other.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
