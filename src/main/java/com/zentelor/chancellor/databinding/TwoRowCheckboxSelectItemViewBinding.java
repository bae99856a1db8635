/*
 * Binds the two_row_checkbox_select_item_view layout, exposing its bottom line, the
 * CustomCheckBox, the message and title texts and the right-hand LinearLayout as fields. inflate
 * creates the view hierarchy and optionally adds it to a parent. bind then resolves the five
 * children in a fixed order and fails fast with the resource name of the first one absent. The
 * root itself must be a LinearLayout, or the cast in bind throws.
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
import com.zentelor.chancellor.view.CustomCheckBox;

public final class TwoRowCheckboxSelectItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout rightPart1;

  @NonNull
  public final TextView title;

  private TwoRowCheckboxSelectItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull TextView message, @NonNull LinearLayout rightPart1, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.message = message;
    this.rightPart1 = rightPart1;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoRowCheckboxSelectItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoRowCheckboxSelectItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards keeps root as the inflated item itself. When
    // attachToParent is true a non-null parent is required, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.two_row_checkbox_select_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoRowCheckboxSelectItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CustomCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.right_part1;
      LinearLayout rightPart1 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart1 == null) {
        break missingId;
      }

      // The title ID comes from the com.drake.brv library's R class rather than this app's, so the
      // layout's title view must carry that ID for this lookup to find it.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new TwoRowCheckboxSelectItemViewBinding((LinearLayout) rootView, bottomLine, checkbox,
          message, rightPart1, title);
    }
    // Reached only through a break, with id still holding the ID that failed. getResourceName
    // turns it into a readable package-qualified name, such as the id entry for message when that
    // child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
