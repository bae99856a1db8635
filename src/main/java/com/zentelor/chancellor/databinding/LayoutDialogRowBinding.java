/*
 * Binds the layout_dialog_row layout, whose only tracked child is a TextView found by an ID from
 * the com.drake.brv R class. bind throws, naming that ID, if the view is absent, and otherwise
 * wraps the LinearLayout root.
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

public final class LayoutDialogRowBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView text;

private LayoutDialogRowBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
  this.rootView = rootView;
  this.text = text;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutDialogRowBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutDialogRowBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The view is created unattached even when attachToParent is true; the addView that follows
  // attaches it and needs a non-null parent.
  View root = inflater.inflate(R.layout.layout_dialog_row, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutDialogRowBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // The ID constant is taken from the com.drake.brv library's R class, so the text view in this
    // layout must use that library's text ID.
    id = com.drake.brv.R.id.text;
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      break missingId;
    }

    return new LayoutDialogRowBinding((LinearLayout) rootView, text);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
