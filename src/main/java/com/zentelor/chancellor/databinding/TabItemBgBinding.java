/*
 * Wraps the tab_item_bg layout, exposing only its LinearLayout root; inflate produces the layout
 * and bind wraps it without child lookups.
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

public final class TabItemBgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TabItemBgBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent; it is added to
    // parent only on request.
    View root = inflater.inflate(R.layout.tab_item_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemBgBinding bind(@NonNull View rootView) {
    // A null root would survive the cast, so it is refused here to keep getRoot non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabItemBgBinding((LinearLayout) rootView);
  }
}
