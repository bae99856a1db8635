/*
 * Binds the view_searching_title layout to typed fields: a LinearLayout root containing a
 * LoadingIconView named loadingIcon and a TextView named text. Both inflate overloads inflate that
 * layout and hand the root to bind. bind checks loadingIcon first and text second, so when both
 * are absent the ID reported is loading_icon.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

public final class ViewSearchingTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingIconView loadingIcon;

  @NonNull
  public final TextView text;

  /**
   * Private: bind is the only caller and passes views it has already checked, which is why the
   * fields can be marked non-null.
   */
  private ViewSearchingTitleBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingIconView loadingIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchingTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchingTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_searching_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchingTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      LoadingIconView loadingIcon = ViewBindings.findChildViewById(rootView, R.id.loading_icon);
      if (loadingIcon == null) {
        id = R.id.loading_icon;
        break missingId;
      }

      // Unlike loading_icon above, the text ID comes from the com.drake.brv library's R class, not
      // from this app's R.
      TextView text = ViewBindings.findChildViewById(rootView, com.drake.brv.R.id.text);
      if (text == null) {
        id = com.drake.brv.R.id.text;
        break missingId;
      }

      // Throws ClassCastException if rootView is a ViewGroup other than a LinearLayout.
      return new ViewSearchingTitleBinding((LinearLayout) rootView, loadingIcon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
