/*
 * Binds the dialog_options layout: its root LinearLayout, exposed again as dialog, plus a
 * ScrollView, a nested NavigatorBasicBinding, a LinearLayout container, a RecyclerView and a
 * TextView. Both inflate overloads end in bind. bind checks formatted_container, navigator,
 * options_container, raw_recycler and tips in that order, wraps the navigator view in its own
 * binding, and throws naming the first absent ID.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ScrollView formattedContainer;

  /**
   * A binding built from the view with ID navigator, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final TextView tips;

  private DialogOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ScrollView formattedContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout optionsContainer, @NonNull RecyclerView rawRecycler,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
    this.rawRecycler = rawRecycler;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the inflater returns this layout's root instead of the
    // parent.
    View root = inflater.inflate(R.layout.dialog_options, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the dialog and cannot be found by findChildViewById, which searches only
      // descendants; this cast runs before any lookup.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only once the navigator view is known to be non-null; an exception from
      // NavigatorBasicBinding.bind ends this method before options_container is checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogOptionsBinding((LinearLayout) rootView, dialog, formattedContainer,
          binding_navigator, optionsContainer, rawRecycler, tips);
    }
    // Example: if raw_recycler is absent, the three checks before it pass and the message names
    // id/raw_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
