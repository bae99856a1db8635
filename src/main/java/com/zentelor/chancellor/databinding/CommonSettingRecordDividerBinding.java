/*
 * Binds a layout that has no named child views, so the binding holds only its LinearLayout root
 * and bind performs no id lookups.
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

public final class CommonSettingRecordDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CommonSettingRecordDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSettingRecordDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSettingRecordDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only informs the root's layout params; attaching is left to addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.common_setting_record_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSettingRecordDividerBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the lookup chain here, so a null root fails with the
    // message "rootView". A root that is not a LinearLayout fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CommonSettingRecordDividerBinding((LinearLayout) rootView);
  }
}
