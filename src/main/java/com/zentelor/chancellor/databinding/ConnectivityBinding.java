/*
 * Binds the connectivity layout: a LinearLayout root holding a single required TextView with id
 * connectivity. inflate produces the root and hands it to bind. bind finds that TextView among the
 * root's children, or throws a NullPointerException naming the id if it is absent.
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

@SuppressWarnings("ALL")
public final class ConnectivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectivity;

  /**
   * Only bind calls this, and only after the TextView lookup has succeeded.
   */
  private ConnectivityBinding(@NonNull LinearLayout rootView, @NonNull TextView connectivity) {
    this.rootView = rootView;
    this.connectivity = connectivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout root, not parent, is returned. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.connectivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectivityBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit: id is always R.id.connectivity when the
    // throw below is reached.
    missingId: {
      id = R.id.connectivity;
      TextView connectivity = ViewBindings.findChildViewById(rootView, id);
      if (connectivity == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the passed root is not a LinearLayout.
      return new ConnectivityBinding((LinearLayout) rootView, connectivity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
