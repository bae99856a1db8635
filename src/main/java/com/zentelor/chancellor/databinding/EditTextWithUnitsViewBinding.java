/*
 * Binds a value-entry layout with a LinearLayout root: a clear control, an input field, two error
 * areas, a key label and a SwitchButtonsView found under nav_buttons. The single-unit variant has
 * a unit TextView where this layout has the switch view. inflate creates the layout and delegates
 * to bind, which looks up the six children by id and stores them in final fields. A missing child
 * stops binding with a NullPointerException that names it.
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
import com.zentelor.chancellor.view.SwitchButtonsView;

public final class EditTextWithUnitsViewBinding implements ViewBinding {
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

  /**
   * The field is typed as SwitchButtonsView, and the result of findChildViewById is assigned to it
   * without a check. A view of another class under nav_buttons therefore fails with a
   * ClassCastException in bind.
   */
  @NonNull
  public final SwitchButtonsView navButtons;

  private EditTextWithUnitsViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clear, @NonNull EditText editText,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout errorSection,
      @NonNull TextView key, @NonNull SwitchButtonsView navButtons) {
    this.rootView = rootView;
    this.clear = clear;
    this.editText = editText;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
    this.key = key;
    this.navButtons = navButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextWithUnitsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextWithUnitsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches this point with a null parent and attachToParent false, which
    // gives a detached root with no parent layout params.
    View root = inflater.inflate(R.layout.edit_text_with_units_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextWithUnitsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is clear, edit_text, error_message_container, error_section, key, nav_buttons. If
    // key and nav_buttons are both missing, the message names key, because the break happens at
    // the first failed check.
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

      id = R.id.nav_buttons;
      SwitchButtonsView navButtons = ViewBindings.findChildViewById(rootView, id);
      if (navButtons == null) {
        break missingId;
      }

      // This line runs only once all six children are found. The root cast here still needs the
      // root to be a LinearLayout.
      return new EditTextWithUnitsViewBinding((LinearLayout) rootView, clear, editText,
          errorMessageContainer, errorSection, key, navButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
