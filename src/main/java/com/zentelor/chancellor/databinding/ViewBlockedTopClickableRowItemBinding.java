/*
 * Binds a clickable row layout that has a head icon, a number, a setting key, a progress bar and a
 * nested right part with its own binding. inflate creates the row detached, optionally adds it to
 * a parent, and bind resolves eight ids in order. The right part is wrapped in
 * ClickableRowItemRightPartBinding before the last lookup runs. A holder is built only when every
 * lookup succeeds; otherwise bind throws, naming the first missing id.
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

public final class ViewBlockedTopClickableRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RoundLinearLayout progressbar;

  /**
   * Exposed as a binding rather than a View, so callers reach the right part's contents through
   * it. It is built from the view found under R.id.right.
   */
  @NonNull
  public final ClickableRowItemRightPartBinding right;

  @NonNull
  public final TextView settingKey;

  private ViewBlockedTopClickableRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView headIcon,
      @NonNull LinearLayout leftPart, @NonNull TextView number, @NonNull TextView progressText,
      @NonNull RoundLinearLayout progressbar, @NonNull ClickableRowItemRightPartBinding right,
      @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.headIcon = headIcon;
    this.leftPart = leftPart;
    this.number = number;
    this.progressText = progressText;
    this.progressbar = progressbar;
    this.right = right;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockedTopClickableRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the row gets no layout params from its root attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockedTopClickableRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that bind gets its own root. parent is dereferenced when
    // attachToParent is true and must not be null then.
    View root = inflater.inflate(R.layout.view_blocked_top_clickable_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockedTopClickableRowItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the shared exception after the block names exactly the
    // view that caused the break.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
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

      id = R.id.right;
      // This view is found as a plain View because it is wrapped in its own binding instead of
      // being cast to a widget type.
      View right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }
      // The nested bind runs only after the null check and is given the included view rather than
      // rootView, so it starts from the right part and not the whole row.
      ClickableRowItemRightPartBinding binding_right = ClickableRowItemRightPartBinding.bind(right);

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout.
      return new ViewBlockedTopClickableRowItemBinding((LinearLayout) rootView, bottomLine,
          headIcon, leftPart, number, progressText, progressbar, binding_right, settingKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
