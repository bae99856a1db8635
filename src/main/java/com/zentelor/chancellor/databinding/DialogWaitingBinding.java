/*
 * Binds the waiting dialog layout, a RelativeLayout root holding one required ProgressBar. inflate
 * creates the layout and passes its root to bind. bind resolves the progress bar and constructs
 * the instance, or throws with the missing id's name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogWaitingBinding implements ViewBinding {
  /**
   * Unlike the other dialog bindings, the root here is a RelativeLayout, and no separate dialog
   * field aliases it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar ctrlActivityIndicator;

  private DialogWaitingBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar ctrlActivityIndicator) {
    this.rootView = rootView;
    this.ctrlActivityIndicator = ctrlActivityIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own view. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaitingBinding bind(@NonNull View rootView) {
    // A missing view stops the lookup; its id is reported below.
    int id;
    missingId: {
      id = R.id.ctrlActivityIndicator;
      ProgressBar ctrlActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ctrlActivityIndicator == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new DialogWaitingBinding((RelativeLayout) rootView, ctrlActivityIndicator);
    }
    // Only one lookup exists, so a break here always means ctrlActivityIndicator was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
