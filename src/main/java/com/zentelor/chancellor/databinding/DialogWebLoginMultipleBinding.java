/*
 * Binds the views of the dialog_web_login_multiple layout to typed final fields, so callers reach
 * them without their own lookups. Both inflate methods create the layout and pass its root to
 * bind, and a caller can also call bind directly on a root it already has. bind finds each
 * required child by id and builds the object only after every lookup has succeeded. The root must
 * be a LinearLayout and also serves as the dialog field, and the nav child is wrapped in a
 * NavCloseBinding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogWebLoginMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final TextView limitReminder;

  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final RecyclerView rv;

  private DialogWebLoginMultipleBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull TextView limitReminder, @NonNull NavCloseBinding nav, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.limitReminder = limitReminder;
    this.nav = nav;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebLoginMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebLoginMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only for layout parameters, and the addView below
    // does the attaching. This means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_web_login_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebLoginMultipleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, but only after the button check has passed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.limit_reminder;
      TextView limitReminder = ViewBindings.findChildViewById(rootView, id);
      if (limitReminder == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogWebLoginMultipleBinding((LinearLayout) rootView, button, dialog, headBlock,
          limitReminder, binding_nav, rv);
    }
    // Example: if button is found but head_block is not, id holds R.id.head_block and the message
    // names head_block. If several views are missing, only the first in check order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
