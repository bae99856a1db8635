/*
 * Wraps an inflated LinearLayout and its only TextView child, viewDescription, so callers reach
 * the child through a typed field instead of repeated lookups. Either inflate overload creates the
 * root view and passes it to bind, which finds the child and builds the instance. bind can also be
 * called directly on a view that already exists.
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

public final class ViewQrscanBottomSectionWebloginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView viewDescription;

  private ViewQrscanBottomSectionWebloginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView viewDescription) {
    this.rootView = rootView;
    this.viewDescription = viewDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQrscanBottomSectionWebloginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQrscanBottomSectionWebloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout parameters to the root
    // but leaves attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.view_qrscan_bottom_section_weblogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQrscanBottomSectionWebloginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      TextView viewDescription = ViewBindings.findChildViewById(rootView, R.id.view_description);
      if (viewDescription == null) {
        id = R.id.view_description;
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ViewQrscanBottomSectionWebloginBinding((LinearLayout) rootView, viewDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resulting message ends with the resource name in the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
