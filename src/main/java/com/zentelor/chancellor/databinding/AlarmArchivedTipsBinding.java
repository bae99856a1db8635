/*
 * Binds the alarm_archived_tips layout, whose whole tree is one LinearLayout root. inflate builds
 * it and bind wraps it without any child lookups, so archivedInfo and getRoot return the same
 * view.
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

public final class AlarmArchivedTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a child: bind assigns the root itself to this field.
   */
  @NonNull
  public final LinearLayout archivedInfo;

  private AlarmArchivedTipsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout archivedInfo) {
    this.rootView = rootView;
    this.archivedInfo = archivedInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmArchivedTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmArchivedTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the parent must be non-null and gets the root
    // through addView.
    View root = inflater.inflate(R.layout.alarm_archived_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmArchivedTipsBinding bind(@NonNull View rootView) {
    // Checked at run time because @NonNull does not reject a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    LinearLayout archivedInfo = (LinearLayout) rootView;

    return new AlarmArchivedTipsBinding((LinearLayout) rootView, archivedInfo);
  }
}
