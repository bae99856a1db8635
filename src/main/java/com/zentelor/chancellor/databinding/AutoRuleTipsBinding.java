/*
 * Wraps the auto_rule_tips layout, which exposes no child views, so the binding only holds the
 * root LinearLayout. Both inflate overloads end in bind, the only route to the private
 * constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class AutoRuleTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AutoRuleTipsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoRuleTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoRuleTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the branch below adds the root to parent instead, and
    // throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.auto_rule_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoRuleTipsBinding bind(@NonNull View rootView) {
    // With no child lookups there is nothing to report by id, so a null root is reported directly
    // under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout throws ClassCastException here.
    return new AutoRuleTipsBinding((LinearLayout) rootView);
  }
}
