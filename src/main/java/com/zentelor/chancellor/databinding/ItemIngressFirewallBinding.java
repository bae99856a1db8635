/*
 * Binds the item_ingress_firewall layout, whose root is itself a ClickableRowItemView, so row and
 * getRoot return the same view and no child lookup happens. inflate creates the view, and bind
 * only checks and casts it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemIngressFirewallBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView row;

  private ItemIngressFirewallBinding(@NonNull ClickableRowItemView rootView,
      @NonNull ClickableRowItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIngressFirewallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the view is created detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIngressFirewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_ingress_firewall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIngressFirewallBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold a null row.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view type makes this cast throw a ClassCastException, because the root is the only
    // view this binding needs.
    ClickableRowItemView row = (ClickableRowItemView) rootView;

    return new ItemIngressFirewallBinding((ClickableRowItemView) rootView, row);
  }
}
