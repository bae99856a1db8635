/*
 * Wraps the need_help_view layout and exposes its RelativeLayout root both through getRoot and as
 * the needHelp field. No child views are looked up.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class NeedHelpViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout needHelp;

  private NeedHelpViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout needHelp) {
    this.rootView = rootView;
    this.needHelp = needHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NeedHelpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NeedHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with parent only to get its layout params. Attaching happens next and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.need_help_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NeedHelpViewBinding bind(@NonNull View rootView) {
    // Null input throws NullPointerException naming rootView, and a root that is not a
    // RelativeLayout fails the cast below, so bind never returns a partial binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout needHelp = (RelativeLayout) rootView;

    return new NeedHelpViewBinding((RelativeLayout) rootView, needHelp);
  }
}
