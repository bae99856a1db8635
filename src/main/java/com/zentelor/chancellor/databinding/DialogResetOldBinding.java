/*
 * Holds typed references to the views of the dialog_reset_old layout. The inflate overloads
 * inflate that layout and pass its root to bind. bind casts the root for dialog, then finds the
 * remaining children by id and throws on the first absent one. The navigator child is wrapped in
 * its own NavigatorBasicBinding rather than kept as a bare View.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogResetOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView fwboxSettingResetSecurityPolicy;

  /**
   * Nested binding over the included navigator layout, built in bind from the view found under
   * R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView resetAll;

  @NonNull
  public final TextView resetAllTips;

  private DialogResetOldBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView fwboxSettingResetSecurityPolicy,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView resetAll,
      @NonNull TextView resetAllTips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.fwboxSettingResetSecurityPolicy = fwboxSettingResetSecurityPolicy;
    this.navigator = navigator;
    this.resetAll = resetAll;
    this.resetAllTips = resetAllTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout's own root. Attaching happens below only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_reset_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetOldBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // No id is set before this cast, so a root that is not a LinearLayout throws
      // ClassCastException directly and never reaches the missing-id message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.fwbox_setting_reset_security_policy;
      ClickableRowItemView fwboxSettingResetSecurityPolicy = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingResetSecurityPolicy == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only once the view exists, so the nested bind is never handed null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.reset_all;
      ClickableRowItemView resetAll = ViewBindings.findChildViewById(rootView, id);
      if (resetAll == null) {
        break missingId;
      }

      id = R.id.reset_all_tips;
      TextView resetAllTips = ViewBindings.findChildViewById(rootView, id);
      if (resetAllTips == null) {
        break missingId;
      }

      return new DialogResetOldBinding((LinearLayout) rootView, dialog,
          fwboxSettingResetSecurityPolicy, binding_navigator, resetAll, resetAllTips);
    }
    // id holds the first absent id in lookup order. For example, it is reset_all if that lookup
    // returned null after the earlier ones succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
