/*
 * Wraps the views of the clickable_row_item_icon_value layout: a ConstraintLayout root holding a
 * bottom line, a more icon, key and value texts and a value icon. The inflate overloads build the
 * view tree from the layout and then hand it to bind. bind looks up each child by id and passes
 * all of them to the private constructor, so a binding only ever holds non-null references. If any
 * child is absent, bind throws a NullPointerException naming the first missing id rather than
 * returning a partial binding.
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

public final class ClickableRowItemIconValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final ImageView valueTextIcon;

  private ClickableRowItemIconValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView more, @NonNull TextView settingKey,
      @NonNull TextView settingValue, @NonNull ImageView valueTextIcon) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.more = more;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.valueTextIcon = valueTextIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemIconValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemIconValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater only uses parent to
    // build layout params and returns the layout root itself. Passing attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.clickable_row_item_icon_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemIconValueBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    // Checks run in a fixed order, so when several views are absent the error names the first one.
    // With more and setting_value both missing, id holds R.id.more when the break happens.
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

      id = R.id.value_text_icon;
      ImageView valueTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueTextIcon == null) {
        break missingId;
      }

      return new ClickableRowItemIconValueBinding((ConstraintLayout) rootView, bottomLine, more,
          settingKey, settingValue, valueTextIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
