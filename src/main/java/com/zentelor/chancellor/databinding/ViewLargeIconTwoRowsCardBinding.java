/*
 * Gives typed access to the views of the view_large_icon_two_rows_card layout. Its LinearLayout
 * root holds an icon, a title, a message and a "more" image, arranged in top and bottom lines.
 * Both inflate overloads end in bind, which can also be called on a root inflated elsewhere. bind
 * resolves all eight child views by id, or throws a NullPointerException naming the first one that
 * is missing.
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

public final class ViewLargeIconTwoRowsCardBinding implements ViewBinding {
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
  public final LinearLayout rightPart1;

  @NonNull
  public final LinearLayout rightPart2;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ViewLargeIconTwoRowsCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull ImageView more, @NonNull LinearLayout rightPart1,
      @NonNull LinearLayout rightPart2, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.message = message;
    this.more = more;
    this.rightPart1 = rightPart1;
    this.rightPart2 = rightPart2;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLargeIconTwoRowsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLargeIconTwoRowsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout root itself, and parent is
    // used only to build matching layout params. Attaching is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_large_icon_two_rows_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLargeIconTwoRowsCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // Each step stores its id before the lookup, so the lookup order decides what is reported. If
    // icon and title are both absent, the message names icon because it is checked first.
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

      id = R.id.right_part1;
      LinearLayout rightPart1 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart1 == null) {
        break missingId;
      }

      id = R.id.right_part2;
      LinearLayout rightPart2 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart2 == null) {
        break missingId;
      }

      // This id comes from the com.drake.brv library's resource class, not the app's R, so the
      // layout's title view must use that id.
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

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ViewLargeIconTwoRowsCardBinding((LinearLayout) rootView, bottomLine, icon,
          message, more, rightPart1, rightPart2, title, topLine);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
