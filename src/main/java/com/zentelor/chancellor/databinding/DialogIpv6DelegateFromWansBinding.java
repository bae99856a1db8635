/*
 * Binds the dialog_ipv6_delegate_from_wans layout to three typed references: the root as dialog,
 * an edit nav bar and a RecyclerView. inflate builds the tree and calls bind. bind looks up the
 * two children by ID and throws a NullPointerException naming the first one that is absent.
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

public final class DialogIpv6DelegateFromWansBinding implements ViewBinding {
  /**
   * This is the same view as dialog; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  /**
   * bind only finds this list; adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView rv;

  private DialogIpv6DelegateFromWansBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIpv6DelegateFromWansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIpv6DelegateFromWansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false here so that addView below is the only attach, and that call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ipv6_delegate_from_wans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIpv6DelegateFromWansBinding bind(@NonNull View rootView) {
    // This keeps the ID of the lookup in progress, which the error path turns into a name.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException before either lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogIpv6DelegateFromWansBinding((LinearLayout) rootView, dialog, navbar, rv);
    }
    // For example, if navbar is present but rv is not, id holds R.id.rv, and the message ends with
    // package:id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
