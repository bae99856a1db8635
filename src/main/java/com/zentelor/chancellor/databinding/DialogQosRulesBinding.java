/*
 * Provides typed access to the dialog_qos_rules layout, all beneath a LinearLayout root that is
 * also the dialog field. The views are an add_rule row, a list_empty loading view, a nav_bar_row,
 * an included navigator wrapped in NavigatorBasicBinding, and a rules_container. bind checks them
 * in field order and stops at the first missing one, reporting its id. The inflate overloads only
 * create the tree and delegate to bind.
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

public final class DialogQosRulesBinding implements ViewBinding {
  /**
   * Identical to dialog; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addRule;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout rulesContainer;

  private DialogQosRulesBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addRule, @NonNull LinearLayout dialog,
      @NonNull LoadingDataView listEmpty, @NonNull LinearLayout navBarRow,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout rulesContainer) {
    this.rootView = rootView;
    this.addRule = addRule;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.rulesContainer = rulesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQosRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQosRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so root is the layout's root; parent, when non-null, still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.dialog_qos_rules, parent, false);
    // Needs a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQosRulesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.add_rule;
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      // Lookups search only below rootView, so the root itself is obtained by cast and is not
      // checked for null.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Exceptions from the nested bind are not caught by this method, so they skip the missingId
      // message.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rules_container;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      return new DialogQosRulesBinding((LinearLayout) rootView, addRule, dialog, listEmpty,
          navBarRow, binding_navigator, rulesContainer);
    }
    // Example: if add_rule, list_empty, nav_bar_row and navigator are found but rules_container is
    // not, id is R.id.rules_container and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
