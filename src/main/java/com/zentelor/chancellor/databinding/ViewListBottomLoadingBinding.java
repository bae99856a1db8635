/*
 * Binds the view_list_bottom_loading layout, a RelativeLayout root containing a LoadingIconView
 * with id navigator_loading. inflate always inflates without attaching and then optionally adds
 * the root to parent. bind checks for the loading view and throws a NullPointerException carrying
 * the resource name of navigator_loading when it is missing.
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

public final class ViewListBottomLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingIconView navigatorLoading;

  private ViewListBottomLoadingBinding(@NonNull RelativeLayout rootView,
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
  public static ViewListBottomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListBottomLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than parent, which is what bind
    // expects; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.view_list_bottom_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListBottomLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.navigator_loading;
      // The lookup is generic, so a view with this id that is not a LoadingIconView fails with
      // ClassCastException at this assignment, not with the missing-view message.
      LoadingIconView navigatorLoading = ViewBindings.findChildViewById(rootView, id);
      if (navigatorLoading == null) {
        break missingId;
      }

      return new ViewListBottomLoadingBinding((RelativeLayout) rootView, navigatorLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
