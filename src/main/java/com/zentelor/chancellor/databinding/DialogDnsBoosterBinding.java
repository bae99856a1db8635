/*
 * Binds the dialog_dns_booster layout: inflate builds it and passes the root to bind. bind
 * resolves apply_to, the included navigator and tips, wrapping the navigator in
 * NavigatorBasicBinding, and returns a populated instance or throws an exception naming the first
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

public final class DialogDnsBoosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final LinearLayout dialog;

  /**
   * The binding for the included navigator layout rather than its raw root view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView tips;

  /**
   * Private, so instances come only from bind once every lookup is non-null.
   */
  private DialogDnsBoosterBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView tips) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.dialog = dialog;
    this.navigator = navigator;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDnsBoosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDnsBoosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachment stays with the addView below;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dns_booster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDnsBoosterBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      // The root doubles as dialog; a root of another type throws ClassCastException here, after
      // apply_to has been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check, so NavigatorBasicBinding.bind never receives null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogDnsBoosterBinding((LinearLayout) rootView, applyTo, dialog,
          binding_navigator, tips);
    }
    // Reached only through a break: if apply_to is found but navigator is not, id is
    // R.id.navigator and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
