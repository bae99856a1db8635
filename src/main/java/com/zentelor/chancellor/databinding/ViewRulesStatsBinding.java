/*
 * Binds the rules statistics layout: TextViews for allow, block, tips, total and totalText, plus a
 * RuleStatsBar named bar, all under a LinearLayout root. Either inflate overload inflates
 * view_rules_stats and passes the result to bind, which looks up the six children in the order
 * allow, bar, block, tips, total, totalText. The first absent child stops the lookup and is named
 * in the exception. The private constructor is called only when all six are found, so each public
 * field is non-null for the life of the binding.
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
import com.zentelor.chancellor.view.progressbar.RuleStatsBar;

public final class ViewRulesStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allow;

  /**
   * The only child here that is not a TextView. Its lookup casts to RuleStatsBar at the assignment
   * in bind, so a differently typed view with the bar ID fails with ClassCastException.
   */
  @NonNull
  public final RuleStatsBar bar;

  @NonNull
  public final TextView block;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalText;

  /**
   * Arguments follow the same order as the lookups in bind. Five of them are TextView, so swapping
   * two of those would still compile.
   */
  private ViewRulesStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView allow,
      @NonNull RuleStatsBar bar, @NonNull TextView block, @NonNull TextView tips,
      @NonNull TextView total, @NonNull TextView totalText) {
    this.rootView = rootView;
    this.allow = allow;
    this.bar = bar;
    this.block = block;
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
  public static ViewRulesStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRulesStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_rules_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRulesStatsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      TextView allow = ViewBindings.findChildViewById(rootView, R.id.allow);
      if (allow == null) {
        id = R.id.allow;
        break missingId;
      }

      RuleStatsBar bar = ViewBindings.findChildViewById(rootView, R.id.bar);
      if (bar == null) {
        id = R.id.bar;
        break missingId;
      }

      // As an example of the ordering: if bar and block are both absent, bar is reported and block
      // is never looked up.
      TextView block = ViewBindings.findChildViewById(rootView, R.id.block);
      if (block == null) {
        id = R.id.block;
        break missingId;
      }

      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        id = R.id.tips;
        break missingId;
      }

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

      return new ViewRulesStatsBinding((LinearLayout) rootView, allow, bar, block, tips, total,
          totalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
