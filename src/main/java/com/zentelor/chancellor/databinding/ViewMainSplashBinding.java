/*
 * Wraps the view_main_splash layout, whose RelativeLayout root exposes no child views. The inflate
 * overloads build the tree and pass the root to bind, which only null-checks and casts it.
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

public final class ViewMainSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ViewMainSplashBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the addView below is the only attach and happens just when
    // requested.
    View root = inflater.inflate(R.layout.view_main_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainSplashBinding bind(@NonNull View rootView) {
    // This explicit guard makes a null root fail with the message "rootView". There are no
    // children to look up here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewMainSplashBinding((RelativeLayout) rootView);
  }
}
