/*
 * Wraps the inflated input_clear layout, exposing its LinearLayout root and its single
 * clear_text_container child. inflate builds the tree and delegates to bind, which does the id
 * lookup and builds the binding; bind can also be used on a tree inflated some other way.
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

/**
 * Binds input_clear, included by edit_text_row_item as clear: the container of the clear-text
 * icon, shown while the field holds text.
 */
public final class InputClearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clearTextContainer;

  private InputClearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout
      clearTextContainer) {
    this.rootView = rootView;
    this.clearTextContainer = clearTextContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputClearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputClearBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clear_text_container;
      // The lookup searches the root's descendants and not the root itself, so the container must
      // sit below the root even though both are LinearLayouts.
      LinearLayout clearTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (clearTextContainer == null) {
        break missingId;
      }

      return new InputClearBinding((LinearLayout) rootView, clearTextContainer);
    }
    // getResourceName gives the full package:id/entry form, so the message ends in
    // ":id/clear_text_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
