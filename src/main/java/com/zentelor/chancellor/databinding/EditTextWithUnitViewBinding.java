/*
 * Binds a value-entry layout with a LinearLayout root and exposes its parts as final fields: a key
 * label, an input field, a unit label, a clear control and two error areas. Either inflate
 * overload inflates the layout and passes its root to bind, and bind can also be called on a tree
 * inflated elsewhere. Every reference is found once in bind. If one of the six ids is absent, bind
 * throws instead of returning a partly filled object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditTextWithUnitViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout clear;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout errorMessageContainer;

  @NonNull
  public final LinearLayout errorSection;

  @NonNull
  public final TextView key;

  @NonNull
  public final TextView unit;

  private EditTextWithUnitViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clear, @NonNull EditText editText,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout errorSection,
      @NonNull TextView key, @NonNull TextView unit) {
    this.rootView = rootView;
    this.clear = clear;
    this.editText = editText;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
    this.key = key;
    this.unit = unit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextWithUnitViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextWithUnitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params and is added to separately, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_text_with_unit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextWithUnitViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The check order is clear, edit_text, error_message_container, error_section, key, unit. For
    // example, with key and unit both absent, id still holds key when the break happens.
    missingId: {
      id = R.id.clear;
      RelativeLayout clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.error_message_container;
      LinearLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageContainer == null) {
        break missingId;
      }

      id = R.id.error_section;
      LinearLayout errorSection = ViewBindings.findChildViewById(rootView, id);
      if (errorSection == null) {
        break missingId;
      }

      id = R.id.key;
      TextView key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout raises
      // ClassCastException even after all six lookups succeed.
      return new EditTextWithUnitViewBinding((LinearLayout) rootView, clear, editText,
          errorMessageContainer, errorSection, key, unit);
    }
    // getResourceName turns the numeric id into its package:type/name form, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
