/*
 * Binds the views of the clickable_row_item_key_value layout, whose ConstraintLayout root is
 * exposed twice, as getRoot and as the row field. Callers inflate through either inflate overload
 * or pass an existing view to bind. bind resolves each child by id and stops at the first one not
 * found, throwing a NullPointerException with that resource name. Otherwise it builds a binding
 * whose fields are all non-null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ClickableRowItemKeyValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  private ClickableRowItemKeyValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView more, @NonNull ConstraintLayout row,
      @NonNull TextView settingKey, @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.more = more;
    this.row = row;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.clickable_row_item_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemKeyValueBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // Taken from the root itself instead of a lookup, because findChildViewById searches only
      // the root's descendants. If the root is not a ConstraintLayout, the cast throws
      // ClassCastException before setting_key is checked.
      ConstraintLayout row = (ConstraintLayout) rootView;

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      return new ClickableRowItemKeyValueBinding((ConstraintLayout) rootView, bottomLine, more, row,
          settingKey, settingValue);
    }
    // Reached only through a break, with id still holding the resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
