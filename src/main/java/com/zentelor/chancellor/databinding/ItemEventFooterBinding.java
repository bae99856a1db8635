/*
 * Wraps the item_event_footer layout. inflate builds the LinearLayout root, then bind finds two
 * TextViews and a ButtonItemView by id and throws with the first missing id's resource name if any
 * lookup fails.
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
import com.zentelor.chancellor.view.ButtonItemView;

public final class ItemEventFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editTargetsTips;

  @NonNull
  public final ButtonItemView editTestTargets;

  @NonNull
  public final TextView tipsTopn;

  /**
   * Reached only through bind after all three lookups succeed, so none of the fields is null.
   */
  private ItemEventFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView editTargetsTips, @NonNull ButtonItemView editTestTargets,
      @NonNull TextView tipsTopn) {
    this.rootView = rootView;
    this.editTargetsTips = editTargetsTips;
    this.editTestTargets = editTestTargets;
    this.tipsTopn = tipsTopn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind gets the inflated root rather than parent; parent only
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_event_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checked in this order: if edit_targets_tips and tips_topn were both absent, only
      // edit_targets_tips would be named in the exception.
      id = R.id.edit_targets_tips;
      TextView editTargetsTips = ViewBindings.findChildViewById(rootView, id);
      if (editTargetsTips == null) {
        break missingId;
      }

      id = R.id.edit_test_targets;
      ButtonItemView editTestTargets = ViewBindings.findChildViewById(rootView, id);
      if (editTestTargets == null) {
        break missingId;
      }

      id = R.id.tips_topn;
      TextView tipsTopn = ViewBindings.findChildViewById(rootView, id);
      if (tipsTopn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new ItemEventFooterBinding((LinearLayout) rootView, editTargetsTips, editTestTargets,
          tipsTopn);
    }
    // id holds the last id tried, which is the missing one; getResourceName gives its full
    // "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
