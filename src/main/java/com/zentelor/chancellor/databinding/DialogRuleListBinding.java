/*
 * Gives typed access to the views of the dialog_rule_list layout: a navigation bar row, a
 * navigator section wrapped in NavigatorBasicBinding, a RuleListView and an FWSmartRefreshLayout.
 * The inflate overloads create the tree and pass it to bind. bind resolves the four children by id
 * in field order and throws, naming the first missing one, so a binding never holds a null field.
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
import com.zentelor.chancellor.dialogs.rules.views.RuleListView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogRuleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout itself, so it is the same object returned by getRoot.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout navBarRow;

  /**
   * A nested binding, so the inner views of the navigator are reached through this field rather
   * than through the raw View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RuleListView ruleList;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogRuleListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout navBarRow, @NonNull NavigatorBasicBinding navigator,
      @NonNull RuleListView ruleList, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.ruleList = ruleList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent set to false keeps the parent's layout parameters but not the
    // attachment; addView below attaches the root, so a null parent combined with attachToParent
    // true fails there.
    View root = inflater.inflate(R.layout.dialog_rule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleListBinding bind(@NonNull View rootView) {
    int id;
    // The id is updated before each search so that a break leaves the missing view's id for the
    // throw; for example, if only swipe_refresh is absent, the error names swipe_refresh after the
    // other three lookups have passed.
    missingId: {
      // A cast rather than a lookup, so it cannot break the block, but it throws
      // ClassCastException if the root is not a LinearLayout.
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
      // The navigator view is wrapped by its own bind, which resolves its inner views.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rule_list;
      RuleListView ruleList = ViewBindings.findChildViewById(rootView, id);
      if (ruleList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // rootView and dialog receive the same object.
      return new DialogRuleListBinding((LinearLayout) rootView, dialog, navBarRow,
          binding_navigator, ruleList, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
