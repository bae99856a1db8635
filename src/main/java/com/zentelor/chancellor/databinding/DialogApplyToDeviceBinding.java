/*
 * Binds the dialog_apply_to_device layout: a LinearLayout root plus an EditNavBar, a
 * LoadingDataView and a RecyclerView found beneath it. inflate builds the view tree without
 * letting the inflater attach it, optionally adds it to the parent, and passes it to bind. bind
 * checks the three children in a fixed order and either returns the binding or throws a
 * NullPointerException naming the first ID absent from the tree.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogApplyToDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under the name of the dialog ID.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final RecyclerView rv;

  private DialogApplyToDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar, @NonNull LoadingDataView noData,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.noData = noData;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogApplyToDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogApplyToDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_apply_to_device, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogApplyToDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any id is assigned, so a wrong root type fails with ClassCastException rather
      // than with the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      // Only descendants of the root are searched; a match on the root itself is not returned.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogApplyToDeviceBinding((LinearLayout) rootView, dialog, navbar, noData, rv);
    }
    // Reached only by a break, so id holds the ID whose lookup returned null. For example, it is
    // R.id.no_data when the nav bar is present but the LoadingDataView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
