/*
 * Binds a titled section with a LinearLayout root that holds a state icon and a LinearLayout list
 * container. inflate creates the tree and delegates to bind. bind finds the list, the icon and the
 * title by id and keeps them in final fields.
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

public final class FeaturesListSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found under the list id; bind only locates it and adds no children to it.
   */
  @NonNull
  public final LinearLayout list;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView title;

  private FeaturesListSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout list,
      @NonNull ImageView stateIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.stateIcon = stateIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturesListSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturesListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.features_list_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturesListSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The checks run list, stateIcon, title. If stateIcon is missing, title is never looked up and
    // the message names stateIcon.
    missingId: {
      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.stateIcon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      // The title id comes from com.drake.brv.R, not from the app's R. Both the lookup and any
      // error message use that id, so the title view in this layout must carry it.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FeaturesListSectionBinding((LinearLayout) rootView, list, stateIcon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
