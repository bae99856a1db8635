/*
 * Inflates or binds the button_row_item layout, exposing a bottom_line LinearLayout and a
 * setting_key TextView under a LinearLayout root. bind looks them up in that order and stops at
 * the first missing id, throwing a NullPointerException with its resource name. No partial binding
 * is ever returned.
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

/**
 * A view binding for the button_row_item XML layout file.
 */
public final class ButtonRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView settingKey;

  private ButtonRowItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted for layout params but is not attached to during inflation; attachment
    // follows only when attachToParent is true.
    View root = inflater.inflate(R.layout.button_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The return inside the block runs only when both lookups succeed; a break skips it and goes
    // to the throw.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // id is overwritten before this lookup, so a failure here reports setting_key, not
      // bottom_line.
      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      return new ButtonRowItemBinding((LinearLayout) rootView, bottomLine, settingKey);
    }
    // Worked case: if bottom_line is missing, the break happens at the first check and setting_key
    // is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
