/*
 * Binds the menu_grid_cell_add_new_device layout without exposing any child views; the binding
 * carries only the LinearLayout root for getRoot. inflate builds the root unattached, adds it to
 * parent if asked, and passes it to bind.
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

public final class MenuGridCellAddNewDeviceBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

private MenuGridCellAddNewDeviceBinding(@NonNull LinearLayout rootView) {
  this.rootView = rootView;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static MenuGridCellAddNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static MenuGridCellAddNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // With attachToParent true, parent must be non-null for the addView below.
  View root = inflater.inflate(R.layout.menu_grid_cell_add_new_device, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static MenuGridCellAddNewDeviceBinding bind(@NonNull View rootView) {
  if (rootView == null) {
    throw new NullPointerException("rootView");
  }

  // No IDs are looked up, so the only failures are the null check above and a ClassCastException
  // if the root is not a LinearLayout.
  return new MenuGridCellAddNewDeviceBinding((LinearLayout) rootView);
}
}
