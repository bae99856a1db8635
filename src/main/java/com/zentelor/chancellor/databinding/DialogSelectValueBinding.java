/*
 * Binds the dialog_select_value layout: a LinearLayout root that also serves as dialog, plus an
 * EditNavBar, a NumberPickerView and a ClickableRowItemView found by id. inflate produces the
 * tree, and bind checks the three children in turn. A NullPointerException carrying the first
 * missing id's name stops binding; only a complete set reaches the constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.NumberPickerView;

public final class DialogSelectValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final NumberPickerView numberPicker;

  @NonNull
  public final ClickableRowItemView result;

  /**
   * Private so that instances come only from bind, after all three lookups have succeeded.
   */
  private DialogSelectValueBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull NumberPickerView numberPicker,
      @NonNull ClickableRowItemView result) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.numberPicker = numberPicker;
    this.result = result;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; when attachToParent is true the root is added
    // here, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id is assigned. A root that is not a LinearLayout therefore
      // fails with ClassCastException, not with the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPickerView numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.result;
      ClickableRowItemView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      return new DialogSelectValueBinding((LinearLayout) rootView, dialog, navbar, numberPicker,
          result);
    }
    // Java's definite-assignment rule holds here because every break follows an assignment to id,
    // so id always names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
