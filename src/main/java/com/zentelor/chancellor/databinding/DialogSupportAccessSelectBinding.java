/*
 * Wraps the dialog_support_access_select layout: a LinearLayout root that is also dialog, a
 * btn_transfer button, a HeadBlock, a RecyclerView rv and an included nav layout bound through
 * NavCloseBinding. bind checks these four ids in order and returns an instance only when all are
 * present. Otherwise it throws with the name of the first missing id.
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

public final class DialogSupportAccessSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavCloseBinding nav;

  /**
   * Only the view is bound here. Nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rv;

  private DialogSupportAccessSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTransfer, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavCloseBinding nav, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.nav = nav;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupportAccessSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupportAccessSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is a separate addView step that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_support_access_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupportAccessSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_transfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      // The root is reused as dialog, so dialog and getRoot() return the same LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // nav is an included layout, so the found view is wrapped in NavCloseBinding before rv is
      // looked up.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogSupportAccessSelectBinding((LinearLayout) rootView, btnTransfer, dialog,
          headBlock, binding_nav, rv);
    }
    // For example, with rv absent, id holds R.id.rv at the break and the message ends with id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
