/*
 * Binds a rule statistics layout of four TextViews (date, tips, total and totalText) under a
 * LinearLayout root. Instances come only from bind, which the inflate overloads call after
 * creating the tree. bind checks the children in the order date, tips, total, totalText and throws
 * on the first absent one, so a binding either has all four views or is not created.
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

public final class ViewRuleStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView tips;

  /**
   * Field names map to IDs by converting snake case to camel case, so totalText is bound from
   * R.id.total_text.
   */
  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalText;

  private ViewRuleStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView tips, @NonNull TextView total, @NonNull TextView totalText) {
    this.rootView = rootView;
    this.date = date;
    this.tips = tips;
    this.total = total;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRuleStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRuleStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this layout resource ties the class to view_rule_stats. Adding or renaming a child in
    // that layout needs a matching field, constructor argument and lookup in bind.
    View root = inflater.inflate(R.layout.view_rule_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRuleStatsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }

      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        id = R.id.tips;
        break missingId;
      }

      // If total and total_text are both absent, total is reported because it is checked first.
      TextView total = ViewBindings.findChildViewById(rootView, R.id.total);
      if (total == null) {
        id = R.id.total;
        break missingId;
      }

      TextView totalText = ViewBindings.findChildViewById(rootView, R.id.total_text);
      if (totalText == null) {
        id = R.id.total_text;
        break missingId;
      }

      return new ViewRuleStatsBinding((LinearLayout) rootView, date, tips, total, totalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
