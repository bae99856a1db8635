/*
 * Wraps the dialog_timezone_list layout: a LinearLayout root, a nav bar row, a navigator held as a
 * nested NavigatorBasicBinding, and a RecyclerView. Both inflate overloads hand the inflated root
 * to bind. bind looks up nav_bar_row, navigator and recycler in that order. It throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always has all
 * three children.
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

public final class DialogTimezoneListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView recycler;

  private DialogTimezoneListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout navBarRow, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimezoneListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimezoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_timezone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimezoneListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // The cast makes a non-LinearLayout root fail with a ClassCastException before any child
      // lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, R.id.nav_bar_row);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // The navigator field keeps this nested binding rather than the raw view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, R.id.recycler);
      if (recycler == null) {
        break missingId;
      }

      return new DialogTimezoneListBinding((LinearLayout) rootView, dialog, navBarRow,
          binding_navigator, recycler);
    }
    // For example, if nav_bar_row and recycler are both missing, only nav_bar_row is named, since
    // it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
