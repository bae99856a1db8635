/*
 * Binds the dialog_setting_console layout: a LinearLayout root reused as dialog, a HeadBlock, a
 * navigator child wrapped in NavigatorBasicBinding, and a ClickableRowItemView found by id. bind
 * resolves these three children in order and throws a NullPointerException naming the first id it
 * cannot find. Only a full set reaches the constructor, so every field of an instance is non-null.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogSettingConsoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding over the navigator view rather than the view itself; the navigator's inner
   * views are reached through its fields.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView rowPassword;

  private DialogSettingConsoleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView rowPassword) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.rowPassword = rowPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation and only when requested; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_setting_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingConsoleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as dialog; this cast runs before any lookup, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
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
      // Built only once the navigator view is known to exist; the nested bind treats that view as
      // its own root.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.row_password;
      ClickableRowItemView rowPassword = ViewBindings.findChildViewById(rootView, id);
      if (rowPassword == null) {
        break missingId;
      }

      return new DialogSettingConsoleBinding((LinearLayout) rootView, dialog, headBlock,
          binding_navigator, rowPassword);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null:
    // head_block, navigator or row_password, checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
