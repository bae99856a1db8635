/*
 * Binds the dialog_progress layout: a header block, a progress bar, a main message and a debug
 * message inside its own container. inflate builds the tree and defers to bind, which casts the
 * root and then resolves each child in alphabetical field order. bind either returns a complete
 * binding or throws, naming the first child it could not find. The binding only holds view
 * references; it sets no text or progress values.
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

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final BootstrapProgressBar progressBar;

  @NonNull
  public final TextView progressDebugMsg;

  @NonNull
  public final LinearLayout progressDebugMsgContainer;

  @NonNull
  public final TextView progressMsg;

  private DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull BootstrapProgressBar progressBar,
      @NonNull TextView progressDebugMsg, @NonNull LinearLayout progressDebugMsgContainer,
      @NonNull TextView progressMsg) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.progressBar = progressBar;
    this.progressDebugMsg = progressDebugMsg;
    this.progressDebugMsgContainer = progressDebugMsgContainer;
    this.progressMsg = progressMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument is used only to build layout params, because attachToRoot is false.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      // Attaching manually here means a null parent with attachToParent true throws a
      // NullPointerException from this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: head_block, progress_bar, progress_debug_msg,
    // progress_debug_msg_container, progress_msg. If several are missing, only the first is
    // reported. For example, with both progress_bar and progress_msg absent, the message names
    // progress_bar.
    missingId: {
      // The root is cast before any lookup, so a non-LinearLayout root fails first, as a
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // Uses the project's own progress bar class. The generic lookup casts to it on assignment,
      // so a view of a different type under this ID throws ClassCastException.
      BootstrapProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_debug_msg;
      TextView progressDebugMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressDebugMsg == null) {
        break missingId;
      }

      id = R.id.progress_debug_msg_container;
      LinearLayout progressDebugMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressDebugMsgContainer == null) {
        break missingId;
      }

      id = R.id.progress_msg;
      TextView progressMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressMsg == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as dialog; both fields end up holding the
      // same reference.
      return new DialogProgressBinding((LinearLayout) rootView, dialog, headBlock, progressBar,
          progressDebugMsg, progressDebugMsgContainer, progressMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raises NullPointerException with the resource name instead of returning a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
