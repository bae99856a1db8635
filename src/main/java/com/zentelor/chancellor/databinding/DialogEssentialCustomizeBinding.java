/*
 * Wraps the views of the dialog_essential_customize layout in typed fields, so callers reach the
 * button and the close navigation without repeated lookups. Both inflate overloads create the
 * layout and hand its root to bind. bind resolves each required child, wraps the nav include in
 * its own binding and builds the instance. A missing child aborts bind with an exception that
 * names its id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogEssentialCustomizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavCloseBinding nav;

  private DialogEssentialCustomizeBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialCustomizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialCustomizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach stays false, so the inflater can size the root with the
    // parent's layout params while attaching is done by hand below. If attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_essential_customize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialCustomizeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dialog is the root itself, cast rather than looked up, so it and getRoot return the same
      // object; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogEssentialCustomizeBinding((LinearLayout) rootView, button, dialog,
          binding_nav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
