/*
 * Wraps a scan row layout whose root is a LinearLayout. It gives typed references to the row's
 * input field, its error areas, a scan control and an included divider. Both inflate overloads
 * inflate the layout and hand its root to bind, and bind can also be called on an existing view
 * tree. bind looks up each child by id once and keeps the result in a final field, so later access
 * is a plain field read. A layout that lacks a required child fails inside bind with a
 * NullPointerException that names that id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditTextScanRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a nested binding rather than a view: bind finds the included root by id and passes it
   * to DivideLineIndentBinding.bind, which resolves that layout's own children.
   */
  @NonNull
  public final DivideLineIndentBinding bottomLine;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root and not by an
   * id lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RelativeLayout editTextContainer;

  @NonNull
  public final LinearLayout errorMessageContainer;

  @NonNull
  public final LinearLayout errorSection;

  @NonNull
  public final RelativeLayout scan;

  private EditTextScanRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull DivideLineIndentBinding bottomLine, @NonNull LinearLayout container,
      @NonNull EditText editText, @NonNull RelativeLayout editTextContainer,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout errorSection,
      @NonNull RelativeLayout scan) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
    this.scan = scan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextScanRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextScanRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for parent
    // without adding the view. When attachToParent is true, parent must be non-null because it is
    // then used directly.
    View root = inflater.inflate(R.layout.edit_text_scan_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextScanRowItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run in a fixed order (bottom_line, edit_text, edit_text_container,
    // error_message_container, error_section, scan). If both edit_text and scan are missing, the
    // message reports edit_text.
    missingId: {
      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }
      DivideLineIndentBinding bottomLineBinding = DivideLineIndentBinding.bind(bottomLine);

      // The cast needs the root to be a LinearLayout. Otherwise a ClassCastException is thrown
      // here, before the remaining ids are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_text_container;
      RelativeLayout editTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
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

      id = R.id.scan;
      RelativeLayout scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      return new EditTextScanRowItemBinding((LinearLayout) rootView, bottomLineBinding, container,
          editText, editTextContainer, errorMessageContainer, errorSection, scan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
