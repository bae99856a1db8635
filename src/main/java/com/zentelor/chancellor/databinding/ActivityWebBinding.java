/*
 * Holds typed references to the views of the activity_web layout, whose root is a LinearLayout.
 * inflate builds the tree and passes its root to bind. bind takes the root, then three required
 * children by id, and wraps the included navigator view in NavigatorBasicBinding. The private
 * constructor only stores what bind found, so the fields never change afterwards.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as getRoot(): bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout activityWeb;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout activityWeb,
      @NonNull NavigatorBasicBinding navigator, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityWeb = activityWeb;
    this.navigator = navigator;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout's own root is returned; parent only provides layout params,
    // and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // This cast runs first, so a root that is not a LinearLayout throws ClassCastException
      // before any child is looked up.
      LinearLayout activityWeb = (LinearLayout) rootView;

      // The order navigator, progress_bar, web_view decides which id the error names when several
      // are missing.
      id = R.id.navigator;
      View navigator_ = ViewBindings.findChildViewById(rootView, id);
      if (navigator_ == null) {
        break missingId;
      }
      NavigatorBasicBinding navigator = NavigatorBasicBinding.bind(navigator_);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, activityWeb, navigator, progressBar,
          webView);
    }
    // id still holds the lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
