/*
 * Binds an editable setting row under a LinearLayout root. The row has a ConstraintLayout body, a
 * key label, a value field, a unit text, a clear control, a bottom line and an included error
 * section. inflate inflates the layout and passes it to bind. bind resolves the seven ids in
 * order, wraps the error section in ViewErrorSectionBinding and returns an object whose fields
 * never change. A missing child makes bind throw instead of returning.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditableValueUnitRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final RelativeLayout clear;

  /**
   * Wraps the included error section and gives access to that layout's own children.
   */
  @NonNull
  public final ViewErrorSectionBinding error;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final EditText settingValue;

  @NonNull
  public final TextView unit;

  private EditableValueUnitRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout body, @NonNull LinearLayout bottomLine,
      @NonNull RelativeLayout clear, @NonNull ViewErrorSectionBinding error,
      @NonNull TextView settingKey, @NonNull EditText settingValue, @NonNull TextView unit) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.clear = clear;
    this.error = error;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.unit = unit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditableValueUnitRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditableValueUnitRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and is added to parent only when attachToParent is set; that
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.editable_value_unit_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditableValueUnitRowItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run body, bottom_line, clear, error, setting_key, setting_value, unit. Because
    // id is updated before each one, a failed lookup reports exactly that name.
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

      id = R.id.clear;
      RelativeLayout clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      // This runs as soon as error is found, so a failure inside the error section shows up before
      // setting_key, setting_value and unit are checked.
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

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      return new EditableValueUnitRowItemBinding((LinearLayout) rootView, body, bottomLine, clear,
          errorBinding, settingKey, settingValue, unit);
    }
    // Reached only by a break. getResourceName gives the package:type/name string that ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
