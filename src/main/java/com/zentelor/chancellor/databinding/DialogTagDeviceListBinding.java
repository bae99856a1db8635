/*
 * Wraps the dialog_tag_device_list layout: a LinearLayout root also exposed as dialog, a
 * LoadingDataView list_empty, a nav_bar_row, an included navigator and a RecyclerView rv. bind
 * finds those four ids in order. It either returns an instance with all of them or throws, naming
 * the first id it could not find.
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogTagDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Held alongside rv. This class changes the visibility of neither.
   */
  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  /**
   * Private. Instances come from bind once each view has been found.
   */
  private DialogTagDeviceListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LoadingDataView listEmpty, @NonNull LinearLayout navBarRow,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTagDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTagDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that the returned root is the inflated view. When the flag
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_tag_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTagDeviceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup. If the root is not a LinearLayout, this throws ClassCastException
      // instead of the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogTagDeviceListBinding((LinearLayout) rootView, dialog, listEmpty, navBarRow,
          binding_navigator, rv);
    }
    // Runs only after a break. With nav_bar_row missing, listEmpty was already found, but id holds
    // R.id.nav_bar_row, so the message names nav_bar_row.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
