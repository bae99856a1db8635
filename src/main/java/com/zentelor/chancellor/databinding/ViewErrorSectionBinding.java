/*
 * Binds the view_error_section layout: a LinearLayout root that doubles as errorSection, and a
 * nested LinearLayout, error_message_container. bind looks up the container by ID and takes
 * errorSection straight from the root, so error_message_container is the only ID that can be
 * reported missing.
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

public final class ViewErrorSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout errorMessageContainer;

  /**
   * Always the same object as getRoot(); bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout errorSection;

  private ViewErrorSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout errorSection) {
    this.rootView = rootView;
    this.errorMessageContainer = errorMessageContainer;
    this.errorSection = errorSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewErrorSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewErrorSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_error_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewErrorSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the sole lookup, so on failure id always names error_message_container.
      id = R.id.error_message_container;
      LinearLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageContainer == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById does not match the root itself;
      // unlike ViewEditTextMultiBinding, where error_section is a child found by lookup, here the
      // root carries that role, and this step cannot fail.
      LinearLayout errorSection = (LinearLayout) rootView;

      return new ViewErrorSectionBinding((LinearLayout) rootView, errorMessageContainer, errorSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
