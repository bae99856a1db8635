/*
 * Wraps the item_event_view layout: a LinearLayout root holding ten child views, among them two
 * ImageViews, three TextViews, a FrameLayout, a RelativeLayout and three LinearLayouts. inflate
 * creates the root detached, attaches it itself when asked, and hands it to bind. bind looks each
 * child up by id in order and leaves at the first absent one, throwing with that id's resource
 * name. Otherwise it casts the root and builds a set of final references.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ItemEventViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final LinearLayout iconVerticalLine;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView message2;

  @NonNull
  public final ImageView more;

  @NonNull
  public final RelativeLayout rightContentContainer;

  @NonNull
  public final LinearLayout rightPart1;

  @NonNull
  public final LinearLayout rightPart2;

  @NonNull
  public final TextView title;

  /**
   * Private: only bind calls it, and only after every argument has been checked for null.
   */
  private ItemEventViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull FrameLayout iconContainer, @NonNull LinearLayout iconVerticalLine,
      @NonNull TextView message, @NonNull TextView message2, @NonNull ImageView more,
      @NonNull RelativeLayout rightContentContainer, @NonNull LinearLayout rightPart1,
      @NonNull LinearLayout rightPart2, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.iconVerticalLine = iconVerticalLine;
    this.message = message;
    this.message2 = message2;
    this.more = more;
    this.rightContentContainer = rightContentContainer;
    this.rightPart1 = rightPart1;
    this.rightPart2 = rightPart2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is inflated with no parent from
    // which to derive layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's root and not parent; bind
    // must receive that root.
    View root = inflater.inflate(R.layout.item_event_view, parent, false);
    // parent must be non-null whenever attachToParent is true; addView on a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with icon and title both missing, only
      // icon is named.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.icon_vertical_line;
      LinearLayout iconVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (iconVerticalLine == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // message and message2 are separate ids; each must be present, or bind fails at its own
      // step.
      id = R.id.message2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.right_content_container;
      RelativeLayout rightContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContentContainer == null) {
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

      // The title id constant comes from the com.drake.brv library's R class instead of the app's,
      // so the child must carry that library id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all ten lookups found their views; casting a root that is not a
      // LinearLayout throws ClassCastException.
      return new ItemEventViewBinding((LinearLayout) rootView, icon, iconContainer,
          iconVerticalLine, message, message2, more, rightContentContainer, rightPart1, rightPart2,
          title);
    }
    // id holds the id of the lookup that failed; getResourceName gives its "package:type/entry"
    // form, so the message ends in "id/more" when the more view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
