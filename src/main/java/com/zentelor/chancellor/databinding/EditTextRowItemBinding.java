/*
 * Binds the edit_text_row_item layout: an EditText with its RelativeLayout container, a head icon,
 * a bottom line, two error containers, and a nested InputClearBinding for the clear child. Both
 * inflate overloads create the tree detached and pass its root to bind. bind looks the children up
 * in a fixed order and throws a NullPointerException naming the first one missing. The root
 * LinearLayout is held twice, as rootView for getRoot and as inputContainer, so both refer to one
 * view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditTextRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * A nested binding created from the clear child view; the raw view is not kept.
   */
  @NonNull
  public final InputClearBinding clear;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RelativeLayout editTextContainer;

  @NonNull
  public final LinearLayout errorMessageContainer;

  @NonNull
  public final LinearLayout errorSection;

  @NonNull
  public final ImageView headIcon;

  /**
   * The same object as rootView; it is set from the root itself, not found by a lookup.
   */
  @NonNull
  public final LinearLayout inputContainer;

  private EditTextRowItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull InputClearBinding clear, @NonNull EditText editText,
      @NonNull RelativeLayout editTextContainer, @NonNull LinearLayout errorMessageContainer,
      @NonNull LinearLayout errorSection, @NonNull ImageView headIcon,
      @NonNull LinearLayout inputContainer) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.clear = clear;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
    this.headIcon = headIcon;
    this.inputContainer = inputContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the result is the layout root. If attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.edit_text_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextRowItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.clear;
      View clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }
      // The clear child is bound as its own layout right after it is found. Any failure there
      // therefore comes before edit_text and the later ids are checked.
      InputClearBinding binding_clear = InputClearBinding.bind(clear);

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

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a LinearLayout throws ClassCastException only
      // after all seven lookups succeed, so a missing child is always reported first.
      LinearLayout inputContainer = (LinearLayout) rootView;

      return new EditTextRowItemBinding((LinearLayout) rootView, bottomLine, binding_clear,
          editText, editTextContainer, errorMessageContainer, errorSection, headIcon,
          inputContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
