/*
 * Holds typed references to the views of the dialog_new_device_found layout, whose root is a
 * FrameLayout. The inflate methods create that view and hand it to bind, or callers can pass an
 * existing view to bind directly. bind looks up each required child by id. It either builds the
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogNewDeviceFoundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPair;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout dialogContainer;

  /**
   * Same object as rootView: bind takes it from the root cast rather than from a lookup, so it and
   * getRoot() return one FrameLayout.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout navClose;

  @NonNull
  public final LinearLayout other;

  private DialogNewDeviceFoundBinding(@NonNull FrameLayout rootView, @NonNull Button btnPair,
      @NonNull LinearLayout dialog, @NonNull LinearLayout dialogContainer,
      @NonNull FrameLayout dialogShadow, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull LinearLayout navClose, @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.btnPair = btnPair;
    this.dialog = dialog;
    this.dialogContainer = dialogContainer;
    this.dialogShadow = dialogShadow;
    this.icon = icon;
    this.message = message;
    this.navClose = navClose;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout params. The view is added
    // below only when asked; attachToParent true therefore needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_new_device_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewDeviceFoundBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a failed lookup the message below
    // names exactly that view.
    int id;
    // Breaking out of this labeled block is the single failure path; reaching the return inside it
    // means every required child was found.
    missingId: {
      id = R.id.btn_pair;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // id.
      Button btnPair = ViewBindings.findChildViewById(rootView, id);
      if (btnPair == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      // This is the root itself, not a child, so no id is set. A root that is not a FrameLayout
      // fails here with ClassCastException rather than the missing-view error.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.nav_close;
      LinearLayout navClose = ViewBindings.findChildViewById(rootView, id);
      if (navClose == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogNewDeviceFoundBinding((FrameLayout) rootView, btnPair, dialog,
          dialogContainer, dialogShadow, icon, message, navClose, other);
    }
    // For example, if no view carries R.id.icon, id still holds that value. getResourceName turns
    // it into the full package:type/name string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
