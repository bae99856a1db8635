/*
 * Binds an editable setting row with a LinearLayout root. The row holds a key label, a value
 * field, a visibility toggle with its icon, a close control, top and bottom lines, and an included
 * error section. inflate creates the tree and hands it to bind, or bind is called on an existing
 * tree. bind looks up nine ids in order and keeps the results in final fields. The error section
 * is wrapped in its own ViewErrorSectionBinding, so its children are resolved during this same
 * bind call.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditableValueRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout body;

  /**
   * Unlike bottom_line in the scan row, this bottom line is a plain LinearLayout and not a nested
   * binding.
   */
  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final RelativeLayout closeContainer;

  /**
   * Nested binding for the included error section, built from the view found under error.
   */
  @NonNull
  public final ViewErrorSectionBinding error;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final EditText settingValue;

  @NonNull
  public final LinearLayout topLine;

  @NonNull
  public final RelativeLayout valueVisibility;

  @NonNull
  public final ImageView valueVisibilityIcon;

  private EditableValueRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout body, @NonNull LinearLayout bottomLine,
      @NonNull RelativeLayout closeContainer, @NonNull ViewErrorSectionBinding error,
      @NonNull TextView settingKey, @NonNull EditText settingValue, @NonNull LinearLayout topLine,
      @NonNull RelativeLayout valueVisibility, @NonNull ImageView valueVisibilityIcon) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.closeContainer = closeContainer;
    this.error = error;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.topLine = topLine;
    this.valueVisibility = valueVisibility;
    this.valueVisibilityIcon = valueVisibilityIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditableValueRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditableValueRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; it receives the root through addView
    // after inflation.
    View root = inflater.inflate(R.layout.editable_value_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditableValueRowItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is body, bottom_line, close_container, error, setting_key, setting_value,
    // top_line, value_visibility, value_visibility_icon. If error is found but top_line and
    // value_visibility are both absent, the message names top_line.
    missingId: {
      id = R.id.body;
      ConstraintLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.close_container;
      RelativeLayout closeContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeContainer == null) {
        break missingId;
      }

      id = R.id.error;
      // This is found as a plain View because only its id is needed here.
      // ViewErrorSectionBinding.bind then checks the section's inner children and may throw for
      // those before setting_key is reached.
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      ViewErrorSectionBinding errorBinding = ViewErrorSectionBinding.bind(error);

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.setting_value;
      EditText settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.value_visibility;
      RelativeLayout valueVisibility = ViewBindings.findChildViewById(rootView, id);
      if (valueVisibility == null) {
        break missingId;
      }

      id = R.id.value_visibility_icon;
      ImageView valueVisibilityIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueVisibilityIcon == null) {
        break missingId;
      }

      // The root is cast here, after every lookup, so a root that is not a LinearLayout throws
      // ClassCastException at this point.
      return new EditableValueRowItemBinding((LinearLayout) rootView, body, bottomLine,
          closeContainer, errorBinding, settingKey, settingValue, topLine, valueVisibility,
          valueVisibilityIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
