/*
 * Inflates the flow_item_placeholder layout, or wraps an existing view, and exposes the
 * PlaceHolderView found under its RelativeLayout root. The inflate overloads pass the new view to
 * bind, which returns the binding or throws NullPointerException naming left_placeholder when that
 * view is absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.PlaceHolderView;

public final class FlowItemPlaceholderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlaceHolderView leftPlaceholder;

  private FlowItemPlaceholderBinding(@NonNull RelativeLayout rootView,
      @NonNull PlaceHolderView leftPlaceholder) {
    this.rootView = rootView;
    this.leftPlaceholder = leftPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowItemPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowItemPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the view, so the root itself is returned, and any parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.flow_item_placeholder, parent, false);
    if (attachToParent) {
      // This step needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowItemPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the error path below can name the view if it is missing.
      id = R.id.left_placeholder;
      PlaceHolderView leftPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (leftPlaceholder == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after the child
      // was found.
      return new FlowItemPlaceholderBinding((RelativeLayout) rootView, leftPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
