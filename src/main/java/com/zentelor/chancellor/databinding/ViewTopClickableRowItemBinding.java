/*
 * Binds the view_top_clickable_row_item layout, a LinearLayout row, to typed references to its
 * head icon, left part, message, number, setting key and bottom line, plus a nested
 * ClickableRowItemRightPartBinding for the right part. inflate ends in bind, which looks the
 * children up in a fixed order and wraps the right view in its own binding. If any id is not
 * found, bind throws and names the first one.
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

public final class ViewTopClickableRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView number;

  /**
   * A binding rather than a view; callers reach the right part's children through its fields.
   */
  @NonNull
  public final ClickableRowItemRightPartBinding right;

  @NonNull
  public final TextView settingKey;

  private ViewTopClickableRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView headIcon,
      @NonNull LinearLayout leftPart, @NonNull TextView message, @NonNull TextView number,
      @NonNull ClickableRowItemRightPartBinding right, @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.headIcon = headIcon;
    this.leftPart = leftPart;
    this.message = message;
    this.number = number;
    this.right = right;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopClickableRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without container layout params and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopClickableRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_top_clickable_row_item, parent, false);
    // The view is added by hand after a detached inflate, so bind gets the row itself and not the
    // parent an attaching inflate would return. A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopClickableRowItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.right;
      // Fetched as a plain View and passed to ClickableRowItemRightPartBinding.bind before
      // setting_key is looked up.
      View right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }
      ClickableRowItemRightPartBinding binding_right = ClickableRowItemRightPartBinding.bind(right);

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      // The cast of rootView fails with ClassCastException if the layout's root is not a
      // LinearLayout.
      return new ViewTopClickableRowItemBinding((LinearLayout) rootView, bottomLine, headIcon,
          leftPart, message, number, binding_right, settingKey);
    }
    // Reached only through a break. For example, if bottom_line, head_icon and left_part are found
    // but message is not, id holds the message id and the thrown text names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
