/*
 * Inflates or binds the view_password_scan layout, exposing its root LinearLayout and six
 * children: two TextViews, a RecyclerView, a ButtonItemView and two ClickableRowItemView rows.
 * Both inflate overloads pass the inflated root to bind. bind looks up each child by ID in turn
 * and either returns a fully populated binding or throws a NullPointerException naming the first
 * ID it could not find.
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

public final class ViewPasswordScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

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

  /**
   * Only bind calls this, after each of the six children has been found, so no field of a built
   * binding is null.
   */
  private ViewPasswordScanBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull RecyclerView rv, @NonNull ButtonItemView scan,
      @NonNull ClickableRowItemView searching, @NonNull ClickableRowItemView showAll,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.beta = beta;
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
  public static ViewPasswordScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller adds the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPasswordScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. With a parent given, the root only takes layout params fitted to
    // it, and the later addView call does the attaching, throwing a NullPointerException if parent
    // is null.
    View root = inflater.inflate(R.layout.view_password_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPasswordScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each failed lookup leaves id at that view's ID; with beta and show_all both absent, beta is
    // reported because it is checked first.
    missingId: {
      id = R.id.beta;
      TextView beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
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

      // The cast requires a LinearLayout root, matching the type getRoot returns.
      return new ViewPasswordScanBinding((LinearLayout) rootView, beta, rv, scan, searching,
          showAll, tips);
    }
    // The name has the form "package:id/entry", e.g. "com.zentelor.chancellor:id/beta".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
