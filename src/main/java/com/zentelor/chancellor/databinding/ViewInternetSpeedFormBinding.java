/*
 * Wraps an inflated view_internet_speed_form layout and exposes four required children under a
 * LinearLayout root. These are editable value-and-unit rows for download and upload, plus title
 * and tips text views. Both inflate overloads go through bind. bind resolves each child by id and
 * throws, naming the first absent id, rather than return a binding with a null field.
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
import com.zentelor.chancellor.view.EditableValueUnitRowItemView;

public final class ViewInternetSpeedFormBinding implements ViewBinding {
  /**
   * Private, exposed through getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueUnitRowItemView download;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditableValueUnitRowItemView upload;

  private ViewInternetSpeedFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueUnitRowItemView download, @NonNull TextView tips,
      @NonNull TextView title, @NonNull EditableValueUnitRowItemView upload) {
    this.rootView = rootView;
    this.download = download;
    this.tips = tips;
    this.title = title;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInternetSpeedFormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and its layout_* attributes have no container to build
    // LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInternetSpeedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root, not parent, for bind to use.
    // Attaching is done separately.
    View root = inflater.inflate(R.layout.view_internet_speed_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInternetSpeedFormBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set, so the code after the block can name that
    // view. Only the first missing id in this order is reported.
    missingId: {
      id = R.id.download;
      EditableValueUnitRowItemView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The title id comes from the brv library's R class, so the layout's title view must carry
      // that constant's value.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upload;
      EditableValueUnitRowItemView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a LinearLayout.
      return new ViewInternetSpeedFormBinding((LinearLayout) rootView, download, tips, title,
          upload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
