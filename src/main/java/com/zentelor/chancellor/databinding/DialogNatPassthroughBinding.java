/*
 * Binds the NAT passthrough dialog: a container for its list entries and an edit nav bar under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind looks up both children
 * and either builds the binding or throws, naming the first view it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogNatPassthroughBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final EditNavBar navbar;

  private DialogNatPassthroughBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout listContainer, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.listContainer = listContainer;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNatPassthroughBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNatPassthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives correct layout params without attaching. The attach is
    // done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_nat_passthrough, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNatPassthroughBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view message.
    LinearLayout dialog = (LinearLayout) rootView;
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id set to the
    // view it was seeking.
    missingId: {
      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogNatPassthroughBinding((LinearLayout) rootView, dialog, listContainer,
          navbar);
    }
    // If list_container is present but navbar is missing, id was last set to R.id.navbar, so the
    // message names navbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
