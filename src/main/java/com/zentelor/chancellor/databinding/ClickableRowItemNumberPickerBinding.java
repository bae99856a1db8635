/*
 * Binds the views of the clickable_row_item_number_picker layout: key and value texts, a bottom
 * line, and a NumberPickerView with its own line container under a LinearLayout root. The two
 * inflate overloads create the tree from the layout and delegate to bind. bind resolves the five
 * children by id and either returns a fully populated binding or throws a NullPointerException
 * naming the first id it could not find.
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
import com.zentelor.chancellor.view.NumberPickerView;

public final class ClickableRowItemNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * Declared as NumberPickerView, so the view behind number_picker must be that class or bind
   * fails with ClassCastException at the assignment.
   */
  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final LinearLayout numberPickerLine;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  private ClickableRowItemNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull NumberPickerView numberPicker,
      @NonNull LinearLayout numberPickerLine, @NonNull TextView settingKey,
      @NonNull TextView settingValue) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.numberPicker = numberPicker;
    this.numberPickerLine = numberPickerLine;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the layout root's params resolve against the
    // container without attaching it twice. When attachToParent is true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.clickable_row_item_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemNumberPickerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    // Each id is stored before its lookup so the error path can report it. The order here decides
    // which id is named when more than one is absent.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.number_picker_line;
      LinearLayout numberPickerLine = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerLine == null) {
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

      return new ClickableRowItemNumberPickerBinding((LinearLayout) rootView, bottomLine,
          numberPicker, numberPickerLine, settingKey, settingValue);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
