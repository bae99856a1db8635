/*
 * Binds the view_stp_view layout, a LinearLayout root holding one ClickableRowItemView exposed as
 * stp. inflate ends in bind, which finds stp by id and builds the binding, or throws naming the id
 * when it is absent.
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

public final class ViewStpViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView stp;

  private ViewStpViewBinding(@NonNull LinearLayout rootView, @NonNull ClickableRowItemView stp) {
    this.rootView = rootView;
    this.stp = stp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view, so bind receives the inflated root instead of the
    // parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_stp_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStpViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.stp;
      // The lookup is typed by assignment, so a view with the stp id that is not a
      // ClickableRowItemView fails here with ClassCastException rather than coming back null.
      ClickableRowItemView stp = ViewBindings.findChildViewById(rootView, id);
      if (stp == null) {
        break missingId;
      }

      return new ViewStpViewBinding((LinearLayout) rootView, stp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
