/*
 * Wraps one inflated rules-summary dialog and gives typed access to its navigation row, included
 * navigator, rule list, recycler view and refresh layout. Both inflate methods load the layout and
 * pass the result to bind. bind looks up each child by id in a set order and builds the binding
 * only if all of them exist; otherwise it throws, naming the first missing id. The root view also
 * serves as the dialog field.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.rules.views.RuleListView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogRulesSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout navBarRow;

  /**
   * A nested binding over the included navigator, not a view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RuleListView ruleList;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogRulesSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout navBarRow, @NonNull NavigatorBasicBinding navigator,
      @NonNull RuleListView ruleList, @NonNull RecyclerView rv,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.ruleList = ruleList;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRulesSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor sized by a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRulesSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the flag below. attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_rules_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRulesSummaryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of another type fails with ClassCastException
      // instead of the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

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
      // Built only after the navigator view is found, so it never receives null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rule_list;
      RuleListView ruleList = ViewBindings.findChildViewById(rootView, id);
      if (ruleList == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogRulesSummaryBinding((LinearLayout) rootView, dialog, navBarRow,
          binding_navigator, ruleList, rv, swipeRefresh);
    }
    // Example: if rv is absent, id still holds R.id.rv from its assignment. The message ends with
    // that id's full resource name, and swipe_refresh is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
