/*
 * Gives typed access to the dialog_app_block_rules layout: an add-rule row, a container, an
 * empty-list view and a nested navigator binding. The inflate overloads create the tree and call
 * bind on its root. bind finds each required view in order, wraps the navigator, and builds the
 * instance only after every view was found. Otherwise it throws, naming the first missing ID.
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

public final class DialogAppBlockRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addRule;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A LoadingDataView with the ID list_empty, bound like the other required views, so the layout
   * must always contain it.
   */
  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogAppBlockRulesBinding(@NonNull LinearLayout rootView,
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
  public static DialogAppBlockRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppBlockRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and attached afterwards only if asked, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.dialog_app_block_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppBlockRulesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_rule;
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      // This ID is the constant from the Material Components R class, not the app's R, so the
      // layout's container view must carry that ID resource.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast comes after the add_rule and container lookups, so either of those missing
      // is reported before a root of the wrong type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = com.zentelor.chancellor.R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is wrapped last, so NavigatorBasicBinding.bind runs only after the
      // other three views were found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogAppBlockRulesBinding((LinearLayout) rootView, addRule, container, dialog,
          listEmpty, binding_navigator);
    }
    // getResourceName resolves the library or app ID alike, so the message names whichever one the
    // break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
