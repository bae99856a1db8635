/*
 * Binds the dialog_msp_ownby layout: three ClickableRowItemView rows (company id, company name,
 * revoke), a tips TextView and a nested navigator binding under a LinearLayout root. inflate
 * builds the tree and forwards it to bind. bind looks up each child by id in order and returns an
 * instance only when all are found; otherwise it throws a NullPointerException naming the first
 * missing id.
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

public final class DialogMspOwnbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView companyId;

  @NonNull
  public final ClickableRowItemView companyName;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding created from the navigator child view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView revoke;

  @NonNull
  public final TextView tips;

  /**
   * Private, so every instance passes through the checks in bind.
   */
  private DialogMspOwnbyBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView companyId, @NonNull ClickableRowItemView companyName,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView revoke, @NonNull TextView tips) {
    this.rootView = rootView;
    this.companyId = companyId;
    this.companyName = companyName;
    this.dialog = dialog;
    this.navigator = navigator;
    this.revoke = revoke;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMspOwnbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMspOwnbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params, but attach is always false here. The manual
    // addView below runs only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_msp_ownby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMspOwnbyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first two lookups run before the root is cast, so a missing company_id or company_name
      // is reported even when the root is not a LinearLayout.
      id = R.id.company_id;
      ClickableRowItemView companyId = ViewBindings.findChildViewById(rootView, id);
      if (companyId == null) {
        break missingId;
      }

      id = R.id.company_name;
      ClickableRowItemView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      // Because the cast follows those lookups, a wrong root type surfaces here as a
      // ClassCastException only once both company rows have been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // Fetched as a View so that NavigatorBasicBinding.bind can wrap it.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.revoke;
      ClickableRowItemView revoke = ViewBindings.findChildViewById(rootView, id);
      if (revoke == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogMspOwnbyBinding((LinearLayout) rootView, companyId, companyName, dialog,
          binding_navigator, revoke, tips);
    }
    // id still holds the last lookup attempted. For example, a missing tips view leaves id at
    // R.id.tips, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
