/*
 * Inflates or wraps the dialog_add_devices_to_tag layout and exposes its root, a row LinearLayout,
 * an EditNavBar and a RecyclerView as fields. Both inflate overloads pass the inflated root to
 * bind, which checks nav_bar_row, navbar and rv in that order and throws at the first absent id. A
 * returned binding has every field set, and dialog is the root itself.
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

public final class DialogAddDevicesToTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A separate view from navbar; the two are looked up by different ids.
   */
  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final RecyclerView rv;

  private DialogAddDevicesToTagBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout navBarRow, @NonNull EditNavBar navbar,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navBarRow = navBarRow;
    this.navbar = navbar;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddDevicesToTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddDevicesToTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new root because attachToRoot is false; when attachToParent is true
    // it is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_devices_to_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddDevicesToTagBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // first.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navbar;
      // The lookup's type comes from this declaration; a view of another class at this id throws
      // ClassCastException instead of yielding null.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // rootView and dialog are the same instance.
      return new DialogAddDevicesToTagBinding((LinearLayout) rootView, dialog, navBarRow, navbar,
          rv);
    }
    // id keeps the value of the failed check; for example, with nav_bar_row present but navbar
    // absent, the message names navbar and rv is skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
