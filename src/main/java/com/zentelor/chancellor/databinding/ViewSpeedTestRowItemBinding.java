/*
 * Binds a LinearLayout speed test row from the view_speed_test_row_item layout to typed references
 * to its body, left part, bottom line, datetime, download and upload views, plus a nested
 * ClickableRowItemRightPartBinding for the right part. inflate ends in bind, which looks up the
 * children in a fixed order and wraps the right view in its own binding. If any id is not found,
 * bind throws and names the first one.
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

public final class ViewSpeedTestRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView download;

  @NonNull
  public final LinearLayout leftPart;

  /**
   * Holds a binding object, not a view, so callers reach the right part's children through its
   * fields.
   */
  @NonNull
  public final ClickableRowItemRightPartBinding right;

  @NonNull
  public final TextView upload;

  private ViewSpeedTestRowItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout body,
      @NonNull LinearLayout bottomLine, @NonNull TextView datetime, @NonNull TextView download,
      @NonNull LinearLayout leftPart, @NonNull ClickableRowItemRightPartBinding right,
      @NonNull TextView upload) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.datetime = datetime;
    this.download = download;
    this.leftPart = leftPart;
    this.right = right;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpeedTestRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpeedTestRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_speed_test_row_item, parent, false);
    // The view is added after inflation so root stays the inflated row rather than the parent that
    // an attaching inflate would return. A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpeedTestRowItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.right;
      // Found as a plain View and handed to ClickableRowItemRightPartBinding.bind, which runs
      // before upload is looked up.
      View right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }
      ClickableRowItemRightPartBinding binding_right = ClickableRowItemRightPartBinding.bind(right);

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      return new ViewSpeedTestRowItemBinding((LinearLayout) rootView, body, bottomLine, datetime,
          download, leftPart, binding_right, upload);
    }
    // Reached only by a break, with id left at the failed lookup. For example, if body through
    // right are found but upload is not, id is the upload id and the message carries its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
