/*
 * Binds the alarm_setting_category_item_view layout. inflate creates the tree, and bind locates
 * five required children under the root LinearLayout in a fixed order before building the
 * instance. If any lookup returns null, bind throws a NullPointerException naming that ID, so a
 * layout without one of these views fails at bind time rather than when a field is used.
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

public final class AlarmSettingCategoryItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private AlarmSettingCategoryItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView beta, @NonNull LinearLayout bottomLine, @NonNull ImageView icon,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.beta = beta;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmSettingCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmSettingCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than the parent; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.alarm_setting_category_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmSettingCategoryItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run beta, bottom_line, icon, message, title; the first one that fails is the one
    // reported, because id keeps its value when the block is exited.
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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // This ID constant comes from the com.drake.brv package's R class instead of the app's R;
      // the lookup matches whatever view in the tree carries that ID value.
      id = com.drake.brv.R.id.title;
      // findChildViewById returns a generic type, so a view with this ID that is not a TextView
      // throws ClassCastException on assignment rather than returning null.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AlarmSettingCategoryItemViewBinding((LinearLayout) rootView, beta, bottomLine,
          icon, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
