/*
 * Binds the dialog_migration_select layout: a migrate Button, a HeadBlock, a RecyclerView and an
 * embedded navigator section wrapped in its own NavigatorBasicBinding, all under a LinearLayout
 * root. The inflate overloads create the view tree and hand it to bind. bind resolves the children
 * in a fixed order and either returns a fully populated instance or throws, naming the first id it
 * could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogMigrationSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMigrate;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogMigrationSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnMigrate, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnMigrate = btnMigrate;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMigrationSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation: null parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMigrationSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled after inflation, not by the inflater; a true attachToParent with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_migration_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMigrationSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first miss, so if both btn_migrate and rv are absent, only btn_migrate
      // is reported.
      id = R.id.btn_migrate;
      Button btnMigrate = ViewBindings.findChildViewById(rootView, id);
      if (btnMigrate == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a root of the wrong type whose btn_migrate is
      // missing is reported as a missing view, not as a ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Fetched as a plain View because it is handed to NavigatorBasicBinding.bind, which builds
      // the nested binding from it.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogMigrationSelectBinding((LinearLayout) rootView, btnMigrate, dialog,
          headBlock, binding_navigator, rv);
    }
    // Reached only through a break: id still holds the failed lookup, and getResourceName turns it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
