/*
 * Binds the item_create_user_with_group_header layout, a LinearLayout root with one EditTextView
 * descendant, to typed fields. inflate creates the layout and passes its root to bind. bind finds
 * the name view by id and, when it is absent, throws with the id's resource name.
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
import com.zentelor.chancellor.view.EditTextView;

public final class ItemCreateUserWithGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextView name;

  private ItemCreateUserWithGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateUserWithGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateUserWithGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only supplies layout params. Attaching is done by
    // the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_create_user_with_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateUserWithGroupHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the code after this labelled block can name the view that
    // was not found.
    missingId: {
      id = R.id.name;
      EditTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root cast happens only after the lookup succeeded, so a non-LinearLayout root yields
      // ClassCastException, not the missing-view message.
      return new ItemCreateUserWithGroupHeaderBinding((LinearLayout) rootView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
