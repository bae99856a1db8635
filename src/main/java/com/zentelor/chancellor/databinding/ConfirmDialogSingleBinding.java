/*
 * Binds a FrameLayout dialog layout with a loading indicator and eleven final view fields, one of
 * which is the root itself. Both inflate methods build the tree and call bind. bind resolves ten
 * ids in order, reuses the root for the shadow field, and constructs the binding only when every
 * lookup succeeds. The first absent view aborts with a NullPointerException naming its id.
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
import com.zentelor.chancellor.view.LoadingIconView;

public final class ConfirmDialogSingleBinding implements ViewBinding {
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

  /**
   * Refers to the same object as rootView, so getRoot and this field are interchangeable.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * The app's own LoadingIconView type; the view with id loading_icon must be that class, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LoadingIconView loadingIcon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private ConfirmDialogSingleBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout cancelButton, @NonNull LinearLayout cancelContainer,
      @NonNull TextView confirm, @NonNull LinearLayout confirmButton,
      @NonNull LinearLayout confirmContainer, @NonNull LinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull LoadingIconView loadingIcon,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cancelButton = cancelButton;
    this.cancelContainer = cancelContainer;
    this.confirm = confirm;
    this.confirmButton = confirmButton;
    this.confirmContainer = confirmContainer;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.loadingIcon = loadingIcon;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params for the root; attachment, when requested, is the addView
    // call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.confirm_dialog_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogSingleBinding bind(@NonNull View rootView) {
    int id;
    // The id variable always holds the id of the lookup in progress, so breaking out leaves it at
    // the view that came back null.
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

      // The shadow container is the root view itself.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.loading_icon;
      LoadingIconView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The title id is taken from the com.drake.brv library's R class rather than the app R used
      // by the other nine lookups.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; rootView is passed twice, as the root
      // and as dialogShadow.
      return new ConfirmDialogSingleBinding((FrameLayout) rootView, cancel, cancelButton,
          cancelContainer, confirm, confirmButton, confirmContainer, dialog, dialogShadow,
          loadingIcon, message, title);
    }
    // For example, a missing cancel_container produces "Missing required view with ID:
    // <package>:id/cancel_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
