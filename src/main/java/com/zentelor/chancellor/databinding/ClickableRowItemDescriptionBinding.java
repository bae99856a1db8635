/*
 * Inflates or binds the clickable_row_item_description layout, giving typed access to a
 * bottom_line container and three text views: setting_key, setting_value and second_row. bind
 * searches under the LinearLayout root for each id in the order bottom_line, second_row,
 * setting_key, setting_value. It stops at the first id that is absent with a NullPointerException
 * carrying its resource name. Both inflate overloads end in bind, so the same checks apply to
 * inflated and existing views.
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
 * A view binding for the clickable_row_item_description XML layout file.
 */
public final class ClickableRowItemDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView secondRow;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  /**
   * Reached only from bind, once all four children are known to exist.
   */
  private ClickableRowItemDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull TextView secondRow, @NonNull TextView settingKey,
      @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.secondRow = secondRow;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params while attachment is deferred. With attachToParent true, a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.clickable_row_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemDescriptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each check assigns id first, so the value left after a break is exactly the one that failed.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // second_row is checked before the key and value views, so a missing second_row is reported
      // even if those are also absent.
      id = R.id.second_row;
      TextView secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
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

      // The root is cast to LinearLayout here, so a root of another type throws ClassCastException
      // even after all lookups succeed.
      return new ClickableRowItemDescriptionBinding((LinearLayout) rootView, bottomLine, secondRow,
          settingKey, settingValue);
    }
    // Example: with bottom_line and second_row present but setting_key missing, id is
    // R.id.setting_key, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
