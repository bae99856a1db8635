/*
 * Wraps the SNAT rules list dialog layout in a binding object with typed fields for an add-rule
 * row, a LinearLayout container, a loading/empty-state view and a nested navigator binding.
 * inflate creates the tree and passes it to bind. bind looks up each child in a fixed order and
 * throws a NullPointerException naming the first one missing, so a returned binding always has all
 * four children.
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

@SuppressWarnings("rawtypes")
public final class DialogSnatRulesBinding implements ViewBinding {
  /**
   * Layout root; dialog refers to the same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addRule;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A LoadingDataView, looked up by the list_empty id.
   */
  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogSnatRulesBinding(@NonNull LinearLayout rootView,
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
  public static DialogSnatRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnatRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params during inflation; attaching happens afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_snat_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnatRulesBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Checks run in the order add_rule, container, list_empty, navigator; the first one absent
      // is the one reported.
      id = R.id.add_rule;
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, id);
      if (addRule == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a missing add_rule or container is reported before a
      // root of the wrong type.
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
      // The navigator is bound last here, after every plain view has been found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogSnatRulesBinding((LinearLayout) rootView, addRule, container, dialog,
          listEmpty, binding_navigator);
    }
    // The id of the failed lookup is turned into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
