/*
 * Inflates or binds the clickable_row_item_content layout and exposes five children of its
 * LinearLayout root: top and bottom line containers and three text views for key, value and other
 * text. bind finds each by id in the order bottom_line, other_text, setting_key, setting_value,
 * top_line, and throws a NullPointerException naming the first one missing. inflate always routes
 * through bind, so an inflated binding carries the same guarantee that every field is non-null.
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

/**
 * A view binding for the clickable_row_item_content XML layout file.
 */
public final class ClickableRowItemContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView otherText;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final LinearLayout topLine;

  /**
   * The constructor is private, so every instance comes from bind with all five children already
   * found.
   */
  private ClickableRowItemContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull TextView otherText,
      @NonNull TextView settingKey, @NonNull TextView settingValue,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.otherText = otherText;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params. The root is attached only afterwards and only on request,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.clickable_row_item_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A successful pass reaches the return inside the block; any break skips to the throw after
    // it.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.other_text;
      TextView otherText = ViewBindings.findChildViewById(rootView, id);
      if (otherText == null) {
        break missingId;
      }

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

      // top_line is checked last, so its absence is reported only if the other four were all
      // found.
      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ClickableRowItemContentBinding((LinearLayout) rootView, bottomLine, otherText,
          settingKey, settingValue, topLine);
    }
    // Example: a layout lacking other_text and top_line fails at other_text, so the message names
    // other_text and top_line goes unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
