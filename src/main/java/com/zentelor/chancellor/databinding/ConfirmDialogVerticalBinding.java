/*
 * Holds typed references to the views of the confirm_dialog_vertical layout, whose root is a
 * FrameLayout. Callers either inflate the layout through one of the two inflate overloads or pass
 * an already inflated root to bind. Both paths end in bind, which looks up each required child by
 * id and builds the holder. If any required child is absent, bind stops at the first missing one
 * and throws a NullPointerException naming that id, so a holder only exists with every field set.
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

@SuppressWarnings("ALL")
public final class ConfirmDialogVerticalBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to FrameLayout
   * only after every child lookup succeeds, so a root of another type fails with
   * ClassCastException at that point.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final LinearLayout cancelContainer;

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
  public final LinearLayout moreContainer;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned a non-null
   * view.
   */
  private ConfirmDialogVerticalBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout cancelButton, @NonNull LinearLayout cancelContainer,
      @NonNull TextView confirm, @NonNull LinearLayout confirmButton,
      @NonNull LinearLayout confirmContainer, @NonNull LinearLayout dialog, @NonNull TextView message,
      @NonNull LinearLayout moreContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cancelButton = cancelButton;
    this.cancelContainer = cancelContainer;
    this.confirm = confirm;
    this.confirmButton = confirmButton;
    this.confirmContainer = confirmContainer;
    this.dialog = dialog;
    this.message = message;
    this.moreContainer = moreContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than parent.
    // parent still supplies layout params, and attaching is done by hand below. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.confirm_dialog_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogVerticalBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the throw below with id still holding the id
    // that was not found. Lookups run in the order listed, so when several views are missing only
    // the first is reported.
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

      id = R.id.cancel_container;
      LinearLayout cancelContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancelContainer == null) {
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

      id = R.id.more_container;
      LinearLayout moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      // The title id is taken from the com.drake.brv R class instead of this app's R. The search
      // still matches that integer among rootView's children.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root cast comes last, so a missing child
      // is reported before a wrong root type.
      return new ConfirmDialogVerticalBinding((FrameLayout) rootView, cancel, cancelButton,
          cancelContainer, confirm, confirmButton, confirmContainer, dialog, message, moreContainer,
          title);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing view is
    // reported by name instead of by a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
