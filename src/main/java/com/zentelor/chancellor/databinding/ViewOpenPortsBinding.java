/*
 * Inflates or binds the view_open_ports layout and exposes its root LinearLayout and six typed
 * child views, among them a RecyclerView and custom ButtonItemView and ClickableRowItemView rows.
 * Both inflate overloads end in bind, which resolves every child by ID in a fixed order and
 * constructs the binding only once all six are found. The fields are final and set once in the
 * private constructor, so callers hold the same view objects for the binding's whole lifetime.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewOpenPortsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ButtonItemView scan;

  @NonNull
  public final ClickableRowItemView searching;

  @NonNull
  public final ClickableRowItemView showAll;

  @NonNull
  public final TextView tips;

  private ViewOpenPortsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout line,
      @NonNull RecyclerView rv, @NonNull ButtonItemView scan,
      @NonNull ClickableRowItemView searching, @NonNull ClickableRowItemView showAll,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.line = line;
    this.rv = rv;
    this.scan = scan;
    this.searching = searching;
    this.showAll = showAll;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOpenPortsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOpenPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_open_ports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOpenPortsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run in field order, so if both rv and tips are missing, the exception names rv
    // because it is checked first.
    missingId: {
      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.scan;
      ButtonItemView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.searching;
      ClickableRowItemView searching = ViewBindings.findChildViewById(rootView, id);
      if (searching == null) {
        break missingId;
      }

      id = R.id.show_all;
      ClickableRowItemView showAll = ViewBindings.findChildViewById(rootView, id);
      if (showAll == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the root must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new ViewOpenPortsBinding((LinearLayout) rootView, line, rv, scan, searching, showAll,
          tips);
    }
    // Only reached through a break, with id still holding the resource ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
