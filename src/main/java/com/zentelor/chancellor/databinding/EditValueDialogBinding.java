/*
 * Binds a dialog layout with a LinearLayout root that also serves as the dialog field. The root
 * holds an EditTextView for the value, an EditNavBar and a tips label. inflate builds the tree and
 * passes it to bind, which looks up the three children by id and stores them for direct field
 * access.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class EditValueDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind assigns it from the root by a cast, with no id lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView editValue;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final TextView tips;

  private EditValueDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditTextView editValue, @NonNull EditNavBar navbar, @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.editValue = editValue;
    this.navbar = navbar;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null unless attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.edit_value_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditValueDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Children are checked in the order edit_value, navbar, tips. If navbar and tips are both
    // absent, the reported name is navbar.
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with a
      // ClassCastException rather than the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_value;
      EditTextView editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new EditValueDialogBinding((LinearLayout) rootView, dialog, editValue, navbar, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
