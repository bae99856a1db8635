/*
 * Binds the view_edit_text_multi layout: a LinearLayout root that is also exposed as container, an
 * EditText, and two LinearLayouts for the error message and the error section. bind takes
 * container straight from the root and looks up the other three by ID in order, throwing with the
 * resource name of the first one that is missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewEditTextMultiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as getRoot(); bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout errorMessageContainer;

  @NonNull
  public final LinearLayout errorSection;

  private ViewEditTextMultiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull EditText editText,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout errorSection) {
    this.rootView = rootView;
    this.container = container;
    this.editText = editText;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditTextMultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditTextMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_edit_text_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditTextMultiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is used directly because findChildViewById searches only below the root, so an ID
      // carried by the root itself would never be found; this step cannot fail and needs no null
      // check.
      LinearLayout container = (LinearLayout) rootView;

      // id is first set here; because container cannot fail, every break leaves id on one of the
      // three lookups below.
      id = R.id.editText;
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

      // rootView is cast once for container and again here for the private root, so both fields
      // refer to the same LinearLayout.
      return new ViewEditTextMultiBinding((LinearLayout) rootView, container, editText,
          errorMessageContainer, errorSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
