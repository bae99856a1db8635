/*
 * Wraps an inflated view_icon_two_rows_card layout and exposes six required children under a
 * LinearLayout root. These are two row containers, an icon, a second image named more, and title
 * and message text views. inflate hands the root to bind. bind checks each child by id and either
 * builds the binding with all fields non-null or throws naming the first absent id.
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

public final class ViewIconTwoRowsCardBinding implements ViewBinding {
  /**
   * Not public; callers get the root through getRoot, which returns it already typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ViewIconTwoRowsCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull ImageView more, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.message = message;
    this.more = more;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconTwoRowsCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's XML layout_* attributes get no
    // container to produce LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIconTwoRowsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps the returned view as the layout root that bind
    // needs. Attaching, if requested, is done by addView afterward.
    View root = inflater.inflate(R.layout.view_icon_two_rows_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIconTwoRowsCardBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set to the failing value. The
    // statements after the block use it to name the first missing view.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      // The title id is taken from the brv library's R class, not the app's. The lookup matches
      // whatever integer that constant holds, so the layout's title view must carry that same id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new ViewIconTwoRowsCardBinding((LinearLayout) rootView, bottomLine, icon, message, more,
          title, topLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
