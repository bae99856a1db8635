/*
 * Binds the scrollview_bottom_padding_bar layout, whose only exposed view is its LinearLayout
 * root; inflate inflates it and bind wraps the root.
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

public final class ScrollviewBottomPaddingBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ScrollviewBottomPaddingBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollviewBottomPaddingBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollviewBottomPaddingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; it is added to parent afterwards
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.scrollview_bottom_padding_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollviewBottomPaddingBarBinding bind(@NonNull View rootView) {
    // Casting null to LinearLayout would succeed, so this check is what stops a null root from
    // being stored and later returned by getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ScrollviewBottomPaddingBarBinding((LinearLayout) rootView);
  }
}
