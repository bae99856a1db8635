/*
 * Binds the rekey developer dialog layout to typed fields for three clickable rows, a switch row,
 * the root container and the navigator bar. Both inflate overloads funnel into bind, which checks
 * each required child in a fixed order. It either returns a fully populated instance or throws
 * naming the first id it could not find.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogDeveloperModeRekeyBinding implements ViewBinding {
  /**
   * Same object as dialog; bind passes the cast root into both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView deleteMypubkey;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final ClickableRowItemView getMypubkey;

  @NonNull
  public final ClickableRowItemView keyRotation;

  /**
   * Wraps the included navigator view through NavigatorBasicBinding.bind rather than storing the
   * raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogDeveloperModeRekeyBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView deleteMypubkey, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull ClickableRowItemView getMypubkey,
      @NonNull ClickableRowItemView keyRotation, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.deleteMypubkey = deleteMypubkey;
    this.dialog = dialog;
    this.enabler = enabler;
    this.getMypubkey = getMypubkey;
    this.keyRotation = keyRotation;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeveloperModeRekeyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeveloperModeRekeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_developer_mode_rekey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeveloperModeRekeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // delete_mypubkey is searched first, so if it and enabler are both absent the exception
      // names delete_mypubkey.
      id = R.id.delete_mypubkey;
      ClickableRowItemView deleteMypubkey = ViewBindings.findChildViewById(rootView, id);
      if (deleteMypubkey == null) {
        break missingId;
      }

      // The cast runs only after the first lookup succeeds, so a non-LinearLayout root whose
      // delete_mypubkey is missing throws the missing-id NullPointerException rather than a
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.get_mypubkey;
      ClickableRowItemView getMypubkey = ViewBindings.findChildViewById(rootView, id);
      if (getMypubkey == null) {
        break missingId;
      }

      id = R.id.key_rotation;
      ClickableRowItemView keyRotation = ViewBindings.findChildViewById(rootView, id);
      if (keyRotation == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogDeveloperModeRekeyBinding((LinearLayout) rootView, deleteMypubkey, dialog,
          enabler, getMypubkey, keyRotation, binding_navigator);
    }
    // Turns the numeric id back into its package:type/entry name so the message identifies the
    // missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
