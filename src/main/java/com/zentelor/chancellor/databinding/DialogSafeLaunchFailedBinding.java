/*
 * Wraps a dialog layout whose root is a LinearLayout, exposing its Button and TextView as typed
 * fields. Both inflate overloads end in bind, which also accepts a root inflated elsewhere. bind
 * checks each required child in order and throws with the resource name of the first one it cannot
 * find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogSafeLaunchFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view as rootView, because the layout root itself fills this role; bind does no
   * child lookup for it.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final Button next;

  @NonNull
  public final TextView tryAgain;

  private DialogSafeLaunchFailedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull Button next, @NonNull TextView tryAgain) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.next = next;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply layout params. The explicit
    // addView below keeps bind working on the inflated root, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_safe_launch_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchFailedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.try_again;
      TextView tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      return new DialogSafeLaunchFailedBinding((LinearLayout) rootView, dialog, next, tryAgain);
    }
    // If next and try_again were both absent, id still holds next here, so the message names only
    // that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
