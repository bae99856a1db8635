/*
 * Holds the root LinearLayout of the divide_line_indent_large layout and nothing else. inflate
 * builds the view and optionally attaches it, then bind checks it for null and casts it.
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

public final class DivideLineIndentLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DivideLineIndentLargeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DivideLineIndentLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DivideLineIndentLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind receives the layout root rather than parent. Attaching is
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.divide_line_indent_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DivideLineIndentLargeBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time. This check reports it as a
    // NullPointerException with the message rootView, rather than letting it reach the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DivideLineIndentLargeBinding((LinearLayout) rootView);
  }
}
