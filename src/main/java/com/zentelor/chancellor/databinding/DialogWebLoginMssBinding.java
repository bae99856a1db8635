/*
 * Binds the dialog_web_login_mss layout: a ButtonLarge, a HeadBlock and an included navigator
 * under a LinearLayout root. inflate builds the tree and forwards it to bind, which checks each
 * child by id, wraps the navigator view in NavigatorBasicBinding, and returns a filled instance or
 * throws naming the first absent id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogWebLoginMssBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  /**
   * Same LinearLayout as rootView, taken by casting the root rather than by lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding for the included navigator layout, so its inner views are reached through
   * this field.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogWebLoginMssBinding(@NonNull LinearLayout rootView, @NonNull ButtonLarge button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebLoginMssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebLoginMssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_web_login_mss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebLoginMssBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      // button is checked before the root is cast, so its absence is reported even when the root
      // is not a LinearLayout.
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Last step before construction; anything thrown here means button and head_block were
      // already found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogWebLoginMssBinding((LinearLayout) rootView, button, dialog, headBlock,
          binding_navigator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
