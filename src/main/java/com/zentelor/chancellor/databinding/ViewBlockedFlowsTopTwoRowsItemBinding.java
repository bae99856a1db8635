/*
 * Binds the two-row blocked-flows item layout to typed views. inflate creates the layout detached,
 * optionally adds it to a parent, and bind resolves each required child by id before building the
 * holder. It holds the same views as the destination item except the message TextView, so bind
 * checks six ids instead of seven. getRoot returns the item's LinearLayout root, which is also
 * stored in container.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class ViewBlockedFlowsTopTwoRowsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * Holds the root view itself rather than a child. It is the same object returned by getRoot.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView domain;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RoundLinearLayout progressbar;

  private ViewBlockedFlowsTopTwoRowsItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull LinearLayout container,
      @NonNull TextView domain, @NonNull ImageView flag, @NonNull ImageView more,
      @NonNull TextView progressText, @NonNull RoundLinearLayout progressbar) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.domain = domain;
    this.flag = flag;
    this.more = more;
    this.progressText = progressText;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockedFlowsTopTwoRowsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes do not become layout params until the
    // view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedFlowsTopTwoRowsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is attached later with addView so that bind gets the item's root. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_blocked_flows_top_two_rows_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedFlowsTopTwoRowsItemBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the failing id. Lookups run
    // in a fixed order, so the first missing view is the one reported.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // findChildViewById never matches the root, so container is taken from rootView. The cast
      // needs the root to be a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.domain;
      TextView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressbar;
      RoundLinearLayout progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      return new ViewBlockedFlowsTopTwoRowsItemBinding((LinearLayout) rootView, bottomLine,
          container, domain, flag, more, progressText, progressbar);
    }
    // For a missing flag view, the message reads "Missing required view with ID:
    // com.zentelor.chancellor:id/flag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
