/*
 * Binds the dialog_dns_rules layout: inflate builds it and passes the root to bind. bind resolves
 * add_rule, the Material library's container id, list_empty and the included navigator, and treats
 * the root itself as dialog. It returns a populated instance or throws an exception naming the
 * first missing id.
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogDnsRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.add_rule; must be a ClickableRowItemView in the layout, or the assignment in
   * bind fails its cast.
   */
  @NonNull
  public final ClickableRowItemView addRule;

  /**
   * Resolved with the Material library's container id rather than an app id.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * The same object as rootView, cast from the root in bind.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  /**
   * The nested binding for the included navigator layout, not its raw root view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogDnsRulesBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addRule, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull LoadingDataView listEmpty,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.addRule = addRule;
    this.container = container;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDnsRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDnsRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent while leaving attachment
    // to addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_dns_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDnsRulesBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.add_rule;
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      // Uses the Material library's id resource, so the layout's container must declare that id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after add_rule and
      // container have been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogDnsRulesBinding((LinearLayout) rootView, addRule, container,
          dialog, listEmpty, binding_navigator);
    }
    // Reached only through a break: if add_rule and container resolve but list_empty does not, id
    // is R.id.list_empty and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
