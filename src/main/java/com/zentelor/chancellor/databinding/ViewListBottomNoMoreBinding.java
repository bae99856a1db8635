/*
 * Binds the view_list_bottom_no_more layout, whose RelativeLayout root wraps a LinearLayout with
 * id no_more. The inflate call itself never attaches. The optional addView happens afterwards, so
 * bind always receives the layout root. bind throws a NullPointerException naming no_more when
 * that child cannot be found.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewListBottomNoMoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout noMore;

  private ViewListBottomNoMoreBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout noMore) {
    this.rootView = rootView;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListBottomNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, which leaves the placement of
    // getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListBottomNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_list_bottom_no_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListBottomNoMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.no_more;
      LinearLayout noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }

      // The no_more lookup has already succeeded here. The root cast throws ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new ViewListBottomNoMoreBinding((RelativeLayout) rootView, noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
