/*
 * Inflates or binds the clickable_row_item layout and exposes fourteen named parts under a
 * LinearLayout root. These are text views for key, value, message and beta, the head icon, several
 * layout containers, top and bottom lines, and an error section. bind looks each id up in a fixed
 * order and throws a NullPointerException naming the first one absent, so every field is non-null
 * in any binding it returns. The error child is handled differently: instead of keeping the raw
 * view, bind wraps it with ViewErrorSectionBinding.bind and stores that nested binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

/**
 * A view binding for the clickable_row_item XML layout file.
 */
public final class ClickableRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout endIconContainer;

  /**
   * Holds the nested binding built from the error child rather than the view itself, so its views
   * are reached through this object.
   */
  @NonNull
  public final ViewErrorSectionBinding error;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout rightPart;

  /**
   * rightPart and rightPart1 are separate views of different types, a RelativeLayout and a
   * LinearLayout, looked up under distinct ids.
   */
  @NonNull
  public final LinearLayout rightPart1;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final LinearLayout textRow;

  @NonNull
  public final LinearLayout topLine;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded.
   */
  private ClickableRowItemBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull RelativeLayout body, @NonNull LinearLayout bottomLine,
      @NonNull LinearLayout endIconContainer, @NonNull ViewErrorSectionBinding error,
      @NonNull ImageView headIcon, @NonNull LinearLayout leftPart, @NonNull TextView message,
      @NonNull RelativeLayout rightPart, @NonNull LinearLayout rightPart1,
      @NonNull TextView settingKey, @NonNull TextView settingValue, @NonNull LinearLayout textRow,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.beta = beta;
    this.body = body;
    this.bottomLine = bottomLine;
    this.endIconContainer = endIconContainer;
    this.error = error;
    this.headIcon = headIcon;
    this.leftPart = leftPart;
    this.message = message;
    this.rightPart = rightPart;
    this.rightPart1 = rightPart1;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.textRow = textRow;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params. Attaching is a separate step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.clickable_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in alphabetical order of id name, and id is reassigned before each one, so a
    // break always leaves the failing id in place.
    missingId: {
      id = R.id.beta;
      TextView beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
        break missingId;
      }

      id = R.id.body;
      RelativeLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.end_icon_container;
      LinearLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.error;
      // Looked up as a plain View, and only its presence is checked before it is bound.
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // ahead of a missing head_icon or any later id.
      ViewErrorSectionBinding binding_error = ViewErrorSectionBinding.bind(error);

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

      id = R.id.right_part;
      RelativeLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      // right_part1 is checked after right_part, so a layout with right_part but not right_part1
      // fails here.
      id = R.id.right_part1;
      LinearLayout rightPart1 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart1 == null) {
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

      id = R.id.text_row;
      LinearLayout textRow = ViewBindings.findChildViewById(rootView, id);
      if (textRow == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, with binding_error in the error slot rather
      // than the raw view.
      return new ClickableRowItemBinding((LinearLayout) rootView, beta, body, bottomLine,
          endIconContainer, binding_error, headIcon, leftPart, message, rightPart, rightPart1,
          settingKey, settingValue, textRow, topLine);
    }
    // Example: if only text_row and top_line are absent, the search stops at text_row, and that
    // name alone appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
