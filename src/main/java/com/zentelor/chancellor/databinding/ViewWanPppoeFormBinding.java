/*
 * Binds the PPPoE form layout holding username and password editable rows. `inflate` creates the
 * tree and hands it to `bind`. `bind` looks up password and then username, and throws a
 * `NullPointerException` naming the first one absent. Otherwise it wraps the root `LinearLayout`,
 * which `getRoot` returns.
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
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWanPppoeFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView password;

  @NonNull
  public final EditableValueRowItemView username;

  private ViewWanPppoeFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueRowItemView password, @NonNull EditableValueRowItemView username) {
    this.rootView = rootView;
    this.password = password;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanPppoeFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanPppoeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is passed for layout params only. False returns the inflated root for `bind`, and
    // `addView` attaches it only when `attachToParent` is set.
    View root = inflater.inflate(R.layout.view_wan_pppoe_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanPppoeFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Password is checked before username. When both are missing, `id` stops at `R.id.password`
    // and only that view is named in the exception.
    missingId: {
      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, R.id.password);
      if (password == null) {
        break missingId;
      }

      id = R.id.username;
      EditableValueRowItemView username = ViewBindings.findChildViewById(rootView, R.id.username);
      if (username == null) {
        break missingId;
      }

      return new ViewWanPppoeFormBinding((LinearLayout) rootView, password, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
