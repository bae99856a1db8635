/*
 * Wraps the recycle_view_bottom_loading layout, holding its RelativeLayout root and its single
 * LoadingIconView child. inflate builds the tree and passes it to bind, which looks up the loading
 * view by id and either returns a holder or throws a NullPointerException naming that id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

public final class RecycleViewBottomLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingIconView navigatorLoading;

  /**
   * Private, so a holder exists only once bind has found the loading view.
   */
  private RecycleViewBottomLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingIconView navigatorLoading) {
    this.rootView = rootView;
    this.navigatorLoading = navigatorLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleViewBottomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleViewBottomLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so the inflater can build parent-suited LayoutParams;
    // adding happens below.
    View root = inflater.inflate(R.layout.recycle_view_bottom_loading, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleViewBottomLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // There is only one lookup, so when this block is left early id is always the
    // navigator_loading id.
    missingId: {
      id = R.id.navigator_loading;
      LoadingIconView navigatorLoading = ViewBindings.findChildViewById(rootView, id);
      if (navigatorLoading == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new RecycleViewBottomLoadingBinding((RelativeLayout) rootView, navigatorLoading);
    }
    // The id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
