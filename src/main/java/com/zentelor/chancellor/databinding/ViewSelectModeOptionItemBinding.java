/*
 * Binds a LinearLayout row from the view_select_mode_option_item layout to typed references to its
 * legacy and settingKey text views and its secondRowImage image. Both inflate methods end in bind,
 * which finds each child by id and either builds the binding or throws naming the first id not
 * found.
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

public final class ViewSelectModeOptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView legacy;

  @NonNull
  public final ImageView secondRowImage;

  @NonNull
  public final TextView settingKey;

  private ViewSelectModeOptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView legacy, @NonNull ImageView secondRowImage, @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.legacy = legacy;
    this.secondRowImage = secondRowImage;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectModeOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectModeOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching during inflation would return the parent instead of the inflated root that bind
    // needs, so the view is added by hand afterwards. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_select_mode_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectModeOptionItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // id always holds the lookup just tried. For example, if legacy and second_row_image are found
    // but setting_key is not, the message names setting_key.
    missingId: {
      id = R.id.legacy;
      TextView legacy = ViewBindings.findChildViewById(rootView, id);
      if (legacy == null) {
        break missingId;
      }

      id = R.id.second_row_image;
      ImageView secondRowImage = ViewBindings.findChildViewById(rootView, id);
      if (secondRowImage == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      return new ViewSelectModeOptionItemBinding((LinearLayout) rootView, legacy, secondRowImage,
          settingKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
