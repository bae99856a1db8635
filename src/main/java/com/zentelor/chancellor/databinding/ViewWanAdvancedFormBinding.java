/*
 * Binds the view_wan_advanced_form layout. Its LinearLayout root is held both as rootView and as
 * advancedFormContainer, and three EditableValueRowItemView children, mru, mtu and service_name,
 * are looked up in that order. inflate creates the views and delegates to bind. If any child id is
 * not found, bind throws a NullPointerException naming it. Otherwise it returns an object whose
 * fields are all non-null.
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
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWanAdvancedFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind does not look it up as a separate child.
   */
  @NonNull
  public final LinearLayout advancedFormContainer;

  @NonNull
  public final EditableValueRowItemView mru;

  @NonNull
  public final EditableValueRowItemView mtu;

  @NonNull
  public final EditableValueRowItemView serviceName;

  /**
   * Private; called only after bind has resolved all three editable rows.
   */
  private ViewWanAdvancedFormBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout advancedFormContainer, @NonNull EditableValueRowItemView mru,
      @NonNull EditableValueRowItemView mtu, @NonNull EditableValueRowItemView serviceName) {
    this.rootView = rootView;
    this.advancedFormContainer = advancedFormContainer;
    this.mru = mru;
    this.mtu = mtu;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanAdvancedFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanAdvancedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is false so the form root is returned for bind. When
    // attachToParent is true, the addView call after it requires a non-null parent.
    View root = inflater.inflate(R.layout.view_wan_advanced_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanAdvancedFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast from the root itself, so this step cannot take the missing-id path. A root of another
      // type fails here with ClassCastException.
      LinearLayout advancedFormContainer = (LinearLayout) rootView;

      // Each id is stored before its lookup so the error path can name the view that was not
      // found.
      id = R.id.mru;
      EditableValueRowItemView mru = ViewBindings.findChildViewById(rootView, id);
      if (mru == null) {
        break missingId;
      }

      id = R.id.mtu;
      EditableValueRowItemView mtu = ViewBindings.findChildViewById(rootView, id);
      if (mtu == null) {
        break missingId;
      }

      id = R.id.service_name;
      EditableValueRowItemView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as advancedFormContainer.
      return new ViewWanAdvancedFormBinding((LinearLayout) rootView, advancedFormContainer, mru,
          mtu, serviceName);
    }
    // For example, when only service_name is absent, id still holds that id and its name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
