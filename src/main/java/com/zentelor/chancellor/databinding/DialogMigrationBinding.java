/*
 * Binds the dialog_migration layout: a loading icon, an included navigator section wrapped by
 * NavigatorBasicBinding.bind, and a RecyclerView, with the root stored as both rootView and
 * dialog. bind checks loading, navigator and recycler in that order and builds the binding only
 * when all three are found.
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
import com.zentelor.chancellor.view.LoadingIconView;

public final class DialogMigrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingIconView loading;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Exposed as the raw RecyclerView; no adapter or layout manager is set here, so callers must
   * attach those.
   */
  @NonNull
  public final RecyclerView recycler;

  private DialogMigrationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LoadingIconView loading, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.loading = loading;
    this.navigator = navigator;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding goes through bind, so an inflated layout missing any required child throws here
    // instead of returning.
    return bind(root);
  }

  @NonNull
  public static DialogMigrationBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.loading;
      LoadingIconView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator binding is created before recycler is checked, so a missing recycler still
      // throws after this nested bind has run.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogMigrationBinding((LinearLayout) rootView, dialog, loading, binding_navigator,
          recycler);
    }
    // For example, a layout lacking loading reports the loading ID even if navigator and recycler
    // are absent too, since the lookup stops at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
