/*
 * Binds the rule list header layout: an addRule ClickableRowItemView and a RulesStatsView named
 * stats under a LinearLayout root. bind resolves addRule, then stats. Both inflate overloads call
 * bind, so the same check runs whether the view is inflated here or supplied by the caller.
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
import com.zentelor.chancellor.dialogs.rules.views.RulesStatsView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewRuleListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addRule;

  /**
   * This binding only holds the RulesStatsView reference; nothing here configures it.
   */
  @NonNull
  public final RulesStatsView stats;

  private ViewRuleListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addRule, @NonNull RulesStatsView stats) {
    this.rootView = rootView;
    this.addRule = addRule;
    this.stats = stats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRuleListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRuleListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_rule_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRuleListHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      ClickableRowItemView addRule = ViewBindings.findChildViewById(rootView, R.id.add_rule);
      if (addRule == null) {
        id = R.id.add_rule;
        break missingId;
      }

      RulesStatsView stats = ViewBindings.findChildViewById(rootView, R.id.stats);
      if (stats == null) {
        id = R.id.stats;
        break missingId;
      }

      return new ViewRuleListHeaderBinding((LinearLayout) rootView, addRule, stats);
    }
    // For example, a header layout lacking stats yields a message ending in id/stats.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
