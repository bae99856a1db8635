/*
 * Binds the view_two_rows_selectable layout, a LinearLayout with a top line and a bottom line, to
 * typed references to its title, description, beta and legacy text views and its right icon.
 * inflate ends in bind, which looks up the seven children in a fixed order and either builds the
 * binding or throws naming the first id not found.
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

public final class ViewTwoRowsSelectableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView legacy;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ViewTwoRowsSelectableBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull LinearLayout bottomLine, @NonNull TextView description, @NonNull TextView legacy,
      @NonNull ImageView rightIcon, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.beta = beta;
    this.bottomLine = bottomLine;
    this.description = description;
    this.legacy = legacy;
    this.rightIcon = rightIcon;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTwoRowsSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTwoRowsSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_two_rows_selectable, parent, false);
    // Adding after a detached inflate keeps root as the inflated row rather than the parent. A
    // true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTwoRowsSelectableBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.beta;
      TextView beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.legacy;
      TextView legacy = ViewBindings.findChildViewById(rootView, id);
      if (legacy == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The title id constant comes from the com.drake.brv package rather than this app's own, so
      // the title view must carry that id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // top_line is looked up last, so a layout missing both title and top_line reports only
      // title.
      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the inflated root is not a LinearLayout.
      return new ViewTwoRowsSelectableBinding((LinearLayout) rootView, beta, bottomLine,
          description, legacy, rightIcon, title, topLine);
    }
    // getResourceName turns the failed id back into its resource name, so the message shows the
    // id's name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
