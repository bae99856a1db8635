/*
 * Inflates the warning_bars layout, whose root is a RecyclerView, and exposes that same view both
 * as the root and as rvBars.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class WarningBarsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvBars;

  private WarningBarsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvBars) {
    this.rootView = rootView;
    this.rvBars = rvBars;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningBarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningBarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes LayoutParams here. The addView below attaches the view and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.warning_bars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningBarsBinding bind(@NonNull View rootView) {
    // No child lookup is done here because the root itself serves as rvBars. Only a null root is
    // rejected, and a root of another type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvBars and rootView are the same object, so changes through either reference affect one
    // list.
    RecyclerView rvBars = (RecyclerView) rootView;

    return new WarningBarsBinding((RecyclerView) rootView, rvBars);
  }
}
