/*
 * Holds typed references to the five child views of icon_two_row_item_view and its LinearLayout
 * root. Both inflate overloads build the view tree and hand it to bind, which looks each child up
 * by id in a fixed order. bind throws naming the first child it cannot find; the constructor only
 * stores what bind found. bind can also be called directly on a tree inflated elsewhere.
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

/**
 * Binds icon_two_row_item_view: an icon, a title over a message, the re-enable icon (icon2) and
 * the more arrow.
 */
public final class IconTwoRowItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView title;

  private IconTwoRowItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView icon2, @NonNull TextView message, @NonNull ImageView more, @NonNull
      TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.icon2 = icon2;
    this.message = message;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTwoRowItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconTwoRowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching is
    // left to the flag below, so with attachToParent true the root is added once, as the last
    // child of parent.
    View root = inflater.inflate(R.layout.icon_two_row_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTwoRowItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id still holds the view that
    // was missing. Lookups run icon, icon2, message, more, title, so if icon2 and title are both
    // absent the error names icon2.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a root that is not a
      // LinearLayout fails here with a ClassCastException rather than the missing-view error.
      return new IconTwoRowItemViewBinding((LinearLayout) rootView, icon, icon2, message, more,
        title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
