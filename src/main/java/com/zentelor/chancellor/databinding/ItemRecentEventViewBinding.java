/*
 * Binds the item_recent_event_view layout, whose root is a RelativeLayout, to six typed child
 * fields. The inflate overloads produce the tree and delegate to bind, which resolves every child
 * by id in a fixed order and fails at the first one that is absent. A finished binding only holds
 * the references.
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

public final class ItemRecentEventViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final FrameLayout headIconContainer;

  @NonNull
  public final LinearLayout headIconVerticalLine;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  private ItemRecentEventViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headIcon, @NonNull FrameLayout headIconContainer,
      @NonNull LinearLayout headIconVerticalLine, @NonNull LinearLayout leftPart,
      @NonNull TextView settingKey, @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.headIcon = headIcon;
    this.headIconContainer = headIconContainer;
    this.headIconVerticalLine = headIconVerticalLine;
    this.leftPart = leftPart;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentEventViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the parent only a source of layout params for the root. The explicit
    // addView then attaches it when requested, so a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_recent_event_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentEventViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and reaching
    // the throw with id left at the view that was not found. The order of the lookups decides
    // which id is named when several are missing.
    missingId: {
      id = R.id.head_icon;
      // findChildViewById searches only beneath rootView, so an id set on the root itself would
      // not be matched.
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.head_icon_container;
      FrameLayout headIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (headIconContainer == null) {
        break missingId;
      }

      id = R.id.head_icon_vertical_line;
      LinearLayout headIconVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (headIconVerticalLine == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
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

      return new ItemRecentEventViewBinding((RelativeLayout) rootView, headIcon, headIconContainer,
          headIconVerticalLine, leftPart, settingKey, settingValue);
    }
    // Example: if setting_value is the only child missing, all five earlier lookups pass and the
    // message ends in id/setting_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
