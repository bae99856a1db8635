/*
 * bind looks up the six required children by id and builds the binding from them. Both inflate
 * overloads end in bind, so a layout missing any of these views fails at inflate time, not at
 * first use.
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
 * Binds icon_three_row_item_view: an icon, a title over two message lines, the re-enable icon
 * (icon2) and the more arrow.
 */
public final class IconThreeRowItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView message2;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView title;

  private IconThreeRowItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView icon2, @NonNull TextView message, @NonNull TextView message2, @NonNull
      ImageView more, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.icon2 = icon2;
    this.message = message;
    this.message2 = message2;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconThreeRowItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconThreeRowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.icon_three_row_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconThreeRowItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; the constructor runs only when all six views are present.
    missingId: {
      // Lookups run as icon, icon2, message, message2, more, title, and only the first missing
      // view is reported; a layout lacking both message2 and more names message2.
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new IconThreeRowItemViewBinding((LinearLayout) rootView, icon, icon2, message,
        message2, more, title);
    }
    // getResourceName turns the missing id into its "package:id/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
