/*
 * Binds the alarm_loading_with_archived_tips layout and also exposes its root LinearLayout as
 * archivedInfo; bind checks for null and casts, with no child lookups.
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

public final class AlarmLoadingWithArchivedTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final LinearLayout archivedInfo;

  private AlarmLoadingWithArchivedTipsBinding(@NonNull LinearLayout rootView,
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
  public static AlarmLoadingWithArchivedTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmLoadingWithArchivedTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root; if attachToParent is true, the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.alarm_loading_with_archived_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmLoadingWithArchivedTipsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root fills this role itself, so it is cast rather than searched for; a root that is not
    // a LinearLayout throws ClassCastException.
    LinearLayout archivedInfo = (LinearLayout) rootView;

    return new AlarmLoadingWithArchivedTipsBinding((LinearLayout) rootView, archivedInfo);
  }
}
