/*
 * Wraps the block_target_item_view layout, whose root is a ConstraintLayout, in an object with
 * final fields for seven child views: two labels, a divider, two icons, an end-icon container and
 * a key text. Both inflate overloads pass through bind, which resolves the children in a fixed
 * order and is the only way to reach the private constructor. The first missing child stops
 * binding with a NullPointerException that names it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class BlockTargetItemViewBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot() returns that type and bind requires the inflated root
   * to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeTag;

  @NonNull
  public final TextView beta;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final RelativeLayout endIconContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView settingKey;

  private BlockTargetItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeTag, @NonNull TextView beta, @NonNull LinearLayout bottomLine,
      @NonNull ImageView endIcon, @NonNull RelativeLayout endIconContainer,
      @NonNull ImageView icon, @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.badgeTag = badgeTag;
    this.beta = beta;
    this.bottomLine = bottomLine;
    this.endIcon = endIcon;
    this.endIconContainer = endIconContainer;
    this.icon = icon;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockTargetItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockTargetItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the branch below calls addView itself, and throws
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.block_target_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockTargetItemViewBinding bind(@NonNull View rootView) {
    // Reassigned before each of the seven lookups, so after a break it holds the id of the first
    // view not found.
    int id;
    missingId: {
      id = R.id.badge_tag;
      TextView badgeTag = ViewBindings.findChildViewById(rootView, id);
      if (badgeTag == null) {
        break missingId;
      }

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

      id = R.id.end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.end_icon_container;
      RelativeLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      // The plain icon is checked after end_icon and its container, so a layout missing both icon
      // views reports end_icon first.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException in this cast.
      return new BlockTargetItemViewBinding((ConstraintLayout) rootView, badgeTag, beta, bottomLine,
          endIcon, endIconContainer, icon, settingKey);
    }
    // Reached only through a break; for example, if beta is absent, badge_tag succeeds, id stays
    // at beta, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
