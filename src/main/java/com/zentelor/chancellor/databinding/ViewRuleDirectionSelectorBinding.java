/*
 * Binds the rule direction selector layout to typed fields: a LinearLayout with two
 * ClickableRowItemView rows for the bidirectional and outbound choices. Whether a view comes from
 * inflate or is handed straight to bind, bind is where the children are checked and the instance
 * is built. The binding holds the views but keeps no selection state of its own.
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

public final class ViewRuleDirectionSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both rows share the ClickableRowItemView type, so only the ID tells them apart. Swapping the
   * two IDs in the layout would swap the fields without any error.
   */
  @NonNull
  public final ClickableRowItemView directionBidirectional;

  @NonNull
  public final ClickableRowItemView directionOutbound;

  private ViewRuleDirectionSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView directionBidirectional,
      @NonNull ClickableRowItemView directionOutbound) {
    this.rootView = rootView;
    this.directionBidirectional = directionBidirectional;
    this.directionOutbound = directionOutbound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRuleDirectionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRuleDirectionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fixed here. To bind a different tree that has the same IDs and a
    // LinearLayout root, call bind with its root instead.
    View root = inflater.inflate(R.layout.view_rule_direction_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRuleDirectionSelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      ClickableRowItemView directionBidirectional = ViewBindings.findChildViewById(rootView, R.id.direction_bidirectional);
      if (directionBidirectional == null) {
        id = R.id.direction_bidirectional;
        break missingId;
      }

      ClickableRowItemView directionOutbound = ViewBindings.findChildViewById(rootView, R.id.direction_outbound);
      if (directionOutbound == null) {
        id = R.id.direction_outbound;
        break missingId;
      }

      return new ViewRuleDirectionSelectorBinding((LinearLayout) rootView, directionBidirectional,
          directionOutbound);
    }
    // Reached only after a break out of the labelled block, when id holds the first absent child's
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
