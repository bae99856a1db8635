/*
 * Binds a runtime_feature_item layout, giving typed access to four views inside its LinearLayout
 * root. inflate builds the layout and hands its root to bind. bind looks the four views up by id
 * and either constructs the binding or throws, naming the first id it could not find.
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

public final class RuntimeFeatureItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView settingKey;

  private RuntimeFeatureItemBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.beta = beta;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuntimeFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuntimeFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind sees its root; if attachToParent is true it
    // is then added to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.runtime_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuntimeFeatureItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so after a break it names the missing one; for example,
    // a layout lacking bottom_line stops with id set to R.id.bottom_line, and the lookups for icon
    // and setting_key never run.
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

      // The cast requires the layout's root to be a LinearLayout.
      return new RuntimeFeatureItemBinding((LinearLayout) rootView, beta, bottomLine, icon,
          settingKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
