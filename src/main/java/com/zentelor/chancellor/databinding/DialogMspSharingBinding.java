/*
 * Binds the dialog_msp_sharing layout: a failure TextView, a HeadBlock, a nested navigator
 * binding, a BootstrapProgressBar and a progress TextView under a LinearLayout root. inflate
 * produces the tree from the resource and forwards it to bind. bind looks up each child in a fixed
 * order and throws a NullPointerException naming the first id it cannot find, so every field of a
 * returned instance is non-null.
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

public final class DialogMspSharingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * failedMsg and progressMsg share the TextView type and are told apart only by the ids used in
   * bind.
   */
  @NonNull
  public final TextView failedMsg;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final BootstrapProgressBar progressBar;

  @NonNull
  public final TextView progressMsg;

  /**
   * Private, so bind is the only path to an instance.
   */
  private DialogMspSharingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull TextView failedMsg, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull BootstrapProgressBar progressBar,
      @NonNull TextView progressMsg) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.failedMsg = failedMsg;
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
  public static DialogMspSharingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMspSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params to the inflater; attachment happens only in the branch below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_msp_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMspSharingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast is the first step, so a root that is not a LinearLayout fails with a
      // ClassCastException before any child is looked up.
      LinearLayout dialog = (LinearLayout) rootView;

      // id is updated before each lookup so that, after a break, it names the missing view.
      id = R.id.failed_msg;
      TextView failedMsg = ViewBindings.findChildViewById(rootView, id);
      if (failedMsg == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // NavigatorBasicBinding.bind turns the found child into a nested binding.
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

      return new DialogMspSharingBinding((LinearLayout) rootView, dialog, failedMsg, headBlock,
          binding_navigator, progressBar, progressMsg);
    }
    // Example: a layout without progress_bar passes the first three lookups and breaks with id at
    // R.id.progress_bar, whose resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
