/*
 * Binds the views of the clickable_row_item_right_part layout, whose RelativeLayout root is also
 * exposed as the rightPart field. Alongside it sit an end icon container, a second container named
 * rightPart1 and a value text. inflate builds the tree and defers to bind, which looks up the
 * three children by id. A missing child makes bind throw a NullPointerException with the first
 * missing resource name instead of returning a partial binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ClickableRowItemRightPartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout endIconContainer;

  /**
   * Refers to the same view as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rightPart;

  @NonNull
  public final LinearLayout rightPart1;

  @NonNull
  public final TextView settingValue;

  private ClickableRowItemRightPartBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout endIconContainer, @NonNull RelativeLayout rightPart,
      @NonNull LinearLayout rightPart1, @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.endIconContainer = endIconContainer;
    this.rightPart = rightPart;
    this.rightPart1 = rightPart1;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemRightPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemRightPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root itself is returned. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.clickable_row_item_right_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemRightPartBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.end_icon_container;
      LinearLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, since findChildViewById only searches the root's
      // descendants. A root that is not a RelativeLayout throws ClassCastException here, before
      // right_part1 is checked.
      RelativeLayout rightPart = (RelativeLayout) rootView;

      id = R.id.right_part1;
      LinearLayout rightPart1 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart1 == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      return new ClickableRowItemRightPartBinding((RelativeLayout) rootView, endIconContainer,
          rightPart, rightPart1, settingValue);
    }
    // Only reached through a break, so id names the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
