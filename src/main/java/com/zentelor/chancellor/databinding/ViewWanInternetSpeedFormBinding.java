/*
 * Binds the download and upload speed form layout to typed view references. `inflate` builds the
 * view tree and passes its root to `bind`. `bind` looks up the two value-unit rows and the tips
 * text, then wraps the root `LinearLayout`. If any of the three is absent it throws a
 * `NullPointerException` naming the first one it could not find. Callers then reach the views
 * through the public final fields and the whole tree through `getRoot`.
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

public final class ViewWanInternetSpeedFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueUnitRowItemView download;

  @NonNull
  public final TextView tips;

  @NonNull
  public final EditableValueUnitRowItemView upload;

  private ViewWanInternetSpeedFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueUnitRowItemView download, @NonNull TextView tips,
      @NonNull EditableValueUnitRowItemView upload) {
    this.rootView = rootView;
    this.download = download;
    this.tips = tips;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanInternetSpeedFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanInternetSpeedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` lets the inflater build layout params suited to it. Passing false keeps the
    // returned view as the inflated root rather than the parent, so `bind` receives the layout's
    // own root. Attaching is then done by hand only when asked.
    View root = inflater.inflate(R.layout.view_wan_internet_speed_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanInternetSpeedFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block past the return. The throw below then runs with
    // `id` still holding the view that was missing. Lookups stop at the first gap, so views after
    // it are never checked.
    missingId: {
      id = R.id.download;
      EditableValueUnitRowItemView download = ViewBindings.findChildViewById(rootView, R.id.download);
      if (download == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        break missingId;
      }

      id = R.id.upload;
      EditableValueUnitRowItemView upload = ViewBindings.findChildViewById(rootView, R.id.upload);
      if (upload == null) {
        break missingId;
      }

      return new ViewWanInternetSpeedFormBinding((LinearLayout) rootView, download, tips, upload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
