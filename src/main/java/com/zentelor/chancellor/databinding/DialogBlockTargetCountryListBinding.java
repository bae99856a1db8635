/*
 * Binds the dialog_block_target_country_list layout: a LinearLayout root containing a nav bar row,
 * an included navigator layout and a RecyclerView. The inflate methods create the tree and pass it
 * to bind. bind fetches each child beneath the root in a set order and turns the navigator into a
 * NavigatorBasicBinding. It then either constructs the binding or throws a NullPointerException
 * naming the first ID it could not find.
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

public final class DialogBlockTargetCountryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Row container found by nav_bar_row; it is a separate field from the navigator binding.
   */
  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogBlockTargetCountryListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout navBarRow,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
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
  public static DialogBlockTargetCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockTargetCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_block_target_country_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockTargetCountryListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast to LinearLayout and reused as dialog; this needs no lookup and never
      // triggers the missing-view branch.
      LinearLayout dialog = (LinearLayout) rootView;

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
      // The nested bind receives only the navigator view, so it sees that subtree alone.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogBlockTargetCountryListBinding((LinearLayout) rootView, dialog, navBarRow,
          binding_navigator, rv);
    }
    // Example: with nav_bar_row and navigator present but rv absent, id equals R.id.rv when the
    // block is exited, and the message reports rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
