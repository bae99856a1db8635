/*
 * Binds the dialog_large_upload_limit layout to typed fields: a container, a navbar and an
 * EditTextWithUnitView for the upload limit, under a LinearLayout root that also serves as dialog.
 * Inflating always ends in bind. bind checks container, navbar and upload_limit in that order and
 * throws a NullPointerException naming the first one missing, so a returned binding has no null
 * field.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextWithUnitView;

public final class DialogLargeUploadLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Holds the root itself, the same object as rootView, so no view lookup backs it.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextWithUnitView uploadLimit;

  private DialogLargeUploadLimitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull EditTextWithUnitView uploadLimit) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.navbar = navbar;
    this.uploadLimit = uploadLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLargeUploadLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLargeUploadLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // With attachToRoot passed as false, the inflater uses parent only for layout params. A true
    // flag then adds the root to parent, which must not be null.
    View root = inflater.inflate(R.layout.dialog_large_upload_limit, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLargeUploadLimitBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Read from the Material library's R class, not the app's, so the layout's container must
      // carry this exact id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, but only after
      // container has been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.upload_limit;
      EditTextWithUnitView uploadLimit = ViewBindings.findChildViewById(rootView, id);
      if (uploadLimit == null) {
        break missingId;
      }

      return new DialogLargeUploadLimitBinding((LinearLayout) rootView, container, dialog, navbar,
          uploadLimit);
    }
    // For example, a missing upload_limit gives "Missing required view with ID:
    // com.zentelor.chancellor:id/upload_limit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
