/*
 * Turns the dialog_flows_top_destinations layout into a typed holder with a root LinearLayout, two
 * nested bindings (navigator and no-data placeholder) and a RecyclerView. A caller either inflates
 * the layout through one of the inflate overloads or passes an existing root to bind. bind checks
 * the required children in a fixed order and fails with an exception naming the first id that is
 * absent.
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

public final class DialogFlowsTopDestinationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout instance as rootView, stored under the root's own id name.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ViewFlowsNoDataPlaceholderBinding placeholder;

  @NonNull
  public final RecyclerView rv;

  private DialogFlowsTopDestinationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ViewFlowsNoDataPlaceholderBinding placeholder, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.placeholder = placeholder;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowsTopDestinationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowsTopDestinationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false. Attaching is a separate explicit
    // step, so attachToParent=true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_flows_top_destinations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowsTopDestinationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The ids are checked in the order navigator, placeholder, rv. If both placeholder and rv are
    // missing, only placeholder is reported, because the block is left at the first null.
    missingId: {
      // Assumes the layout's root is a LinearLayout; any other root type fails this cast before
      // any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // The placeholder child is an included layout, so it is exposed as a nested binding rather
      // than a raw View.
      ViewFlowsNoDataPlaceholderBinding binding_placeholder = ViewFlowsNoDataPlaceholderBinding.bind(placeholder);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogFlowsTopDestinationsBinding((LinearLayout) rootView, dialog,
          binding_navigator, binding_placeholder, rv);
    }
    // Reached only by a break above. getResourceName turns the saved int id into a readable
    // "package:id/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
