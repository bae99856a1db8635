/*
 * Binds the views of the dialog_internet_speed_testing layout into one holder, so callers reach
 * the head block, navigator, progress bar and progress message through typed fields instead of
 * repeated lookups. Both inflate methods build the view tree and pass its root to bind. bind looks
 * up each required child by ID and wraps the navigator child in its own binding. A missing child
 * stops construction with an exception that names its ID.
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
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.progressbar.BootstrapProgressBar;

public final class DialogInternetSpeedTestingBinding implements ViewBinding {
  /**
   * This is the same object as dialog; getRoot returns it to meet the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * This holds the nested binding built from the navigator child, not the raw view, so the views
   * inside it are reached through its own fields.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final BootstrapProgressBar progressBar;

  @NonNull
  public final TextView progressMsg;

  private DialogInternetSpeedTestingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull BootstrapProgressBar progressBar,
      @NonNull TextView progressMsg) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.progressBar = progressBar;
    this.progressMsg = progressMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetSpeedTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout parameters. Attaching is done
    // by the explicit addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_internet_speed_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetSpeedTestingBinding bind(@NonNull View rootView) {
    // This holds the ID of the lookup in progress, so after a break it still names the view that
    // was not found.
    int id;
    missingId: {
      // The root itself serves as the dialog field, so a root that is not a LinearLayout fails
      // here with a ClassCastException before any lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The navigator is fetched as a plain View and then handed to NavigatorBasicBinding.bind,
      // which runs its own lookups inside that subtree and can fail on its own.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.progress_bar;
      BootstrapProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_msg;
      TextView progressMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressMsg == null) {
        break missingId;
      }

      return new DialogInternetSpeedTestingBinding((LinearLayout) rootView, dialog, headBlock,
          binding_navigator, progressBar, progressMsg);
    }
    // This is reached only through a break. For example, if progress_bar is absent, id still holds
    // R.id.progress_bar, and the message ends with its full resource name in
    // package:id/progress_bar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
