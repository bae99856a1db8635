/*
 * Binds the list_options_view layout, whose only exposed view is its LinearLayout root, also
 * published as container. bind does no child lookups, so it fails only on a null or wrongly typed
 * root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class ListOptionsViewBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final LinearLayout container;

private ListOptionsViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container) {
  this.rootView = rootView;
  this.container = container;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ListOptionsViewBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ListOptionsViewBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.list_options_view, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ListOptionsViewBinding bind(@NonNull View rootView) {
  // The explicit check turns a null argument into a NullPointerException with the message
  // rootView, despite the @NonNull annotation.
  if (rootView == null) {
    throw new NullPointerException("rootView");
  }

  // container and getRoot refer to the same LinearLayout; a root of any other type throws
  // ClassCastException.
  LinearLayout container = (LinearLayout) rootView;

  return new ListOptionsViewBinding((LinearLayout) rootView, container);
}
}
