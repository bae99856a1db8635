/*
 * Binds the blocked-destination row layout to typed view references. inflate creates the layout
 * detached, optionally adds it to a parent, and passes its root to bind. bind looks up seven
 * required children by id and builds the holder only if all of them are found. Callers then fill
 * the public final fields and place the row through getRoot. Every field is set once in the
 * constructor and never reassigned, so a holder always refers to the view tree it was built from.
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

public final class ViewBlockedFlowsTopDestinationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * This is not a separate child: bind assigns the root view itself here, so container and getRoot
   * hold the same LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView domain;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RoundLinearLayout progressbar;

  private ViewBlockedFlowsTopDestinationItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull LinearLayout container,
      @NonNull TextView domain, @NonNull ImageView flag, @NonNull TextView message,
      @NonNull ImageView more, @NonNull TextView progressText,
      @NonNull RoundLinearLayout progressbar) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.domain = domain;
    this.flag = flag;
    this.message = message;
    this.more = more;
    this.progressText = progressText;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object stored in container.
    return rootView;
  }

  @NonNull
  public static ViewBlockedFlowsTopDestinationItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params until the row
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedFlowsTopDestinationItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards means bind receives the layout's own root rather
    // than the parent. The parent is dereferenced when attachToParent is true, so it must not be
    // null in that case.
    View root = inflater.inflate(R.layout.view_blocked_flows_top_destination_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedFlowsTopDestinationItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every lookup one shared failure path. id always holds the id just
    // tried, so after a break the exception names the first view that is missing.
    missingId: {
      id = R.id.bottom_line;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // which is why container below is taken straight from rootView.
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a LinearLayout. The same object is cast again
      // for the constructor's rootView.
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

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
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

      return new ViewBlockedFlowsTopDestinationItemBinding((LinearLayout) rootView, bottomLine,
          container, domain, flag, message, more, progressText, progressbar);
    }
    // getResourceName gives the full resource name, for example com.zentelor.chancellor:id/domain
    // when the domain view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
