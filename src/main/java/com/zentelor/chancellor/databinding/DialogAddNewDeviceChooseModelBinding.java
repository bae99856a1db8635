/*
 * Inflates or wraps the dialog_add_new_device_choose_model layout into a holder with four
 * BoxCardView fields, the root as dialog, and a nav child bound through NavCloseBinding. Both
 * inflate overloads funnel into bind, which checks blue, gold, nav, purple and red in that order
 * and throws for the first one it cannot find. A returned binding has all seven fields non-null.
 * dialog and rootView hold the same LinearLayout.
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
import com.zentelor.chancellor.view.BoxCardView;

public final class DialogAddNewDeviceChooseModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BoxCardView blue;

  /**
   * Not looked up; bind assigns the root view here.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final BoxCardView gold;

  /**
   * Bound through NavCloseBinding, unlike the navigator children in NavigatorBasicBinding-based
   * layouts.
   */
  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final BoxCardView purple;

  @NonNull
  public final BoxCardView red;

  private DialogAddNewDeviceChooseModelBinding(@NonNull LinearLayout rootView,
      @NonNull BoxCardView blue, @NonNull LinearLayout dialog, @NonNull BoxCardView gold,
      @NonNull NavCloseBinding nav, @NonNull BoxCardView purple, @NonNull BoxCardView red) {
    this.rootView = rootView;
    this.blue = blue;
    this.dialog = dialog;
    this.gold = gold;
    this.nav = nav;
    this.purple = purple;
    this.red = red;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddNewDeviceChooseModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddNewDeviceChooseModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root and the parent only supplies
    // layout params; the manual addView below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_add_new_device_choose_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddNewDeviceChooseModelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      id = R.id.blue;
      BoxCardView blue = ViewBindings.findChildViewById(rootView, id);
      if (blue == null) {
        break missingId;
      }

      // blue is checked before this cast, so a missing blue view is reported even when the root
      // also has the wrong type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.gold;
      // The four card lookups share a type, so an id mixed up in the layout still binds without
      // error.
      BoxCardView gold = ViewBindings.findChildViewById(rootView, id);
      if (gold == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // The nested binding checks the views inside the nav subtree and may throw on its own.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.purple;
      BoxCardView purple = ViewBindings.findChildViewById(rootView, id);
      if (purple == null) {
        break missingId;
      }

      id = R.id.red;
      BoxCardView red = ViewBindings.findChildViewById(rootView, id);
      if (red == null) {
        break missingId;
      }

      // rootView and dialog are passed as the same object.
      return new DialogAddNewDeviceChooseModelBinding((LinearLayout) rootView, blue, dialog, gold,
          binding_nav, purple, red);
    }
    // id holds the id of the check that broke out; for example, with blue and gold found but nav
    // absent, the message names nav and purple and red are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
