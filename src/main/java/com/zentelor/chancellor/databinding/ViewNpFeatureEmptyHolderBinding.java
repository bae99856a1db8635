/*
 * Inflates or binds the view_np_feature_empty_holder layout and keeps typed references to its root
 * LinearLayout, an ImageView and a TextView. The one-argument inflate delegates to the
 * three-argument one, which hands the inflated root to bind. bind looks up both children by ID and
 * builds an instance only when every lookup succeeds, so a returned binding never holds a null
 * view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewNpFeatureEmptyHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView viewTitle;

  /**
   * Private, so every instance comes from bind after both children have been found.
   */
  private ViewNpFeatureEmptyHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.image = image;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNpFeatureEmptyHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNpFeatureEmptyHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. Passing parent still lets the root take layout params
    // suited to that parent. Attaching is then done by hand, so parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_np_feature_empty_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNpFeatureEmptyHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ViewNpFeatureEmptyHolderBinding((LinearLayout) rootView, image, viewTitle);
    }
    // Produces a name such as "com.zentelor.chancellor:id/image" for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
