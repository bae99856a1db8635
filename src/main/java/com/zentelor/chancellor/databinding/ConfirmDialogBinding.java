/*
 * Binds a FrameLayout dialog layout and exposes eight named descendants as final fields. Callers
 * inflate through either inflate method or hand an existing tree to bind. Both paths end in bind,
 * which verifies every id in declared order and creates the binding only when all are found.
 * Otherwise it throws with the resource name of the first missing id.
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

public final class ConfirmDialogBinding implements ViewBinding {
  /**
   * Holds the FrameLayout root; it cannot be the same object as the dialog field, which must be a
   * LinearLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final LinearLayout confirmButton;

  @NonNull
  public final LinearLayout confirmContainer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private ConfirmDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout cancelButton, @NonNull TextView confirm,
      @NonNull LinearLayout confirmButton, @NonNull LinearLayout confirmContainer,
      @NonNull LinearLayout dialog, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cancelButton = cancelButton;
    this.confirm = confirm;
    this.confirmButton = confirmButton;
    this.confirmContainer = confirmContainer;
    this.dialog = dialog;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates confirm_dialog with parent used only for layout params. addView below attaches the
    // tree when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every check sets id first, so a break exits with id pointing at the failed lookup. If cancel
    // and confirm were both missing, cancel is reported because it is checked first.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      LinearLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      LinearLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_container;
      LinearLayout confirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmContainer == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The title id comes from the com.drake.brv library's R class instead of the app's R, unlike
      // every other id in this method.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All eight lookups succeeded; the cast requires the layout root to be a FrameLayout.
      return new ConfirmDialogBinding((FrameLayout) rootView, cancel, cancelButton, confirm,
          confirmButton, confirmContainer, dialog, message, title);
    }
    // A missing confirm_button, for instance, gives "Missing required view with ID:
    // <package>:id/confirm_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
