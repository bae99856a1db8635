/*
 * Binds the item_shortcut_action layout, whose root is a ShortcutActionView with no children
 * exposed as fields. bind needs no lookups: it checks the root for null and casts it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.shortcut.ShortcutActionView;

public final class ItemShortcutActionBinding implements ViewBinding {
  @NonNull
  private final ShortcutActionView rootView;

  private ItemShortcutActionBinding(@NonNull ShortcutActionView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShortcutActionView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcutActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortcutActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the parent's layout params. Attachment happens only on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_shortcut_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcutActionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException. There is no missing-view case to report.
    return new ItemShortcutActionBinding((ShortcutActionView) rootView);
  }
}
