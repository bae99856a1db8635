/*
 * Binds the dialog_wan_select_wifi_password layout, exposing two editable rows for password and
 * username, a navbar and a tips TextView under a LinearLayout root. inflate builds the view tree
 * and forwards it to bind, which resolves each child by id in a fixed order and builds the
 * instance only when all four are found; otherwise it throws with the resource name of the first
 * one missing.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogWanSelectWifiPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, so dialog and getRoot refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView editPassword;

  @NonNull
  public final EditableValueRowItemView editUsername;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final TextView tips;

  private DialogWanSelectWifiPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditableValueRowItemView editPassword,
      @NonNull EditableValueRowItemView editUsername, @NonNull EditNavBar navbar,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.editPassword = editPassword;
    this.editUsername = editUsername;
    this.navbar = navbar;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanSelectWifiPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanSelectWifiPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wan_select_wifi_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanSelectWifiPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any child is
      // checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // Password is looked up before username, so with both absent the error names edit_password.
      id = R.id.edit_password;
      EditableValueRowItemView editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.edit_username;
      EditableValueRowItemView editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.tips;
      // A view with id tips that is not a TextView passes the null check but fails the implicit
      // generic cast on assignment with ClassCastException.
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogWanSelectWifiPasswordBinding((LinearLayout) rootView, dialog, editPassword,
          editUsername, navbar, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
