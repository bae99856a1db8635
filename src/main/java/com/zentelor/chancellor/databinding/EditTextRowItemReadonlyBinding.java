/*
 * Binds the edit_text_row_item_readonly layout to an EditText, its LinearLayout container, a head
 * icon and that icon's LinearLayout container, plus the root LinearLayout that getRoot returns.
 * Inflation always ends in bind. bind finds edit_text, edit_text_container, head_icon and
 * head_icon_container in that order, and throws a NullPointerException naming the first one
 * absent. No public field aliases the root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class EditTextRowItemReadonlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout editTextContainer;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout headIconContainer;

  private EditTextRowItemReadonlyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editText, @NonNull LinearLayout editTextContainer,
      @NonNull ImageView headIcon, @NonNull LinearLayout headIconContainer) {
    this.rootView = rootView;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.headIcon = headIcon;
    this.headIconContainer = headIconContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextRowItemReadonlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextRowItemReadonlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, and parent only lends layout parameters.
    // When attaching is requested, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_text_row_item_readonly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextRowItemReadonlyBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    // No cast comes before the lookups, so a missing child is reported first. The cast below runs
    // only once all four children are found.
    missingId: {
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.edit_text_container;
      LinearLayout editTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.head_icon_container;
      LinearLayout headIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (headIconContainer == null) {
        break missingId;
      }

      return new EditTextRowItemReadonlyBinding((LinearLayout) rootView, editText,
          editTextContainer, headIcon, headIconContainer);
    }
    // getResourceName yields the full package:type/entry name. An absent head_icon_container
    // therefore produces a message ending in id/head_icon_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
