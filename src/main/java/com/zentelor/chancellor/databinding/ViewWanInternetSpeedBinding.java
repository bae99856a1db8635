/*
 * Binds the view_wan_internet_speed layout: a LinearLayout root holding two ClickableRowItemView
 * rows, download and upload. inflate builds the tree and hands it to bind, which looks up download
 * before upload. A missing row makes bind throw a NullPointerException naming that id. Otherwise
 * it returns both rows and the root in final fields.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewWanInternetSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView download;

  @NonNull
  public final ClickableRowItemView upload;

  /**
   * Private; bind is the only caller, and only after both rows have been found.
   */
  private ViewWanInternetSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView download, @NonNull ClickableRowItemView upload) {
    this.rootView = rootView;
    this.download = download;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanInternetSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanInternetSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so the returned view is this layout's root and not parent. When
    // attachToParent is true, the addView that follows requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_wan_internet_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanInternetSpeedBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a break can report which row was missing.
    int id;
    missingId: {
      id = R.id.download;
      ClickableRowItemView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.upload;
      ClickableRowItemView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a LinearLayout.
      return new ViewWanInternetSpeedBinding((LinearLayout) rootView, download, upload);
    }
    // For example, if download is found and upload is not, id holds the upload id and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
