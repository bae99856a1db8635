/*
 * Binds the rule list layout: a LinearLayout root holding a LoadingDataView named listEmpty and a
 * RecyclerView named rv. The inflate overloads create the tree and pass it to bind. bind requires
 * both children and a LinearLayout root before building the binding.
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class ViewRuleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final RecyclerView rv;

  private ViewRuleListBinding(@NonNull LinearLayout rootView, @NonNull LoadingDataView listEmpty,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.listEmpty = listEmpty;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRuleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root stays detached even when parent is given, and parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_rule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRuleListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      // listEmpty is looked up first, so when both views are absent the exception names
      // list_empty.
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, R.id.list_empty);
      if (listEmpty == null) {
        id = R.id.list_empty;
        break missingId;
      }

      RecyclerView rv = ViewBindings.findChildViewById(rootView, R.id.rv);
      if (rv == null) {
        id = R.id.rv;
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout, for example
      // when bind is given a view from another layout.
      return new ViewRuleListBinding((LinearLayout) rootView, listEmpty, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
