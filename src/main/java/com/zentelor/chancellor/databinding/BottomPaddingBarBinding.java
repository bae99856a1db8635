/*
 * Wraps the root LinearLayout of the bottom_padding_bar layout. inflate builds the view and hands
 * it to bind, which only checks for null and casts, since no child views are looked up.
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

/**
 * A view binding for the bottom_padding_bar XML layout file.
 */
public final class BottomPaddingBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BottomPaddingBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomPaddingBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomPaddingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout params from parent's
    // type. When attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_padding_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomPaddingBarBinding bind(@NonNull View rootView) {
    // bind can also be called directly, so a null rootView is rejected here with a
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BottomPaddingBarBinding((LinearLayout) rootView);
  }
}
