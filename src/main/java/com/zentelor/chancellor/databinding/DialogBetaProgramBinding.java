/*
 * Binds the dialog_beta_program layout. Its LinearLayout root holds three LinearLayout containers,
 * a clickable row, a row with a switch and an included navigator layout. Inflation and binding
 * follow one path: inflate creates the tree, optionally attaches it to the given parent, and bind
 * resolves seven fields in declaration order before calling the private constructor. The first
 * lookup that returns null stops the sequence and produces a NullPointerException carrying that
 * view's resource name, so a returned binding never has a null field.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogBetaProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container views; the binding only exposes them and sets nothing about their visibility.
   */
  @NonNull
  public final LinearLayout alphaContainer;

  @NonNull
  public final LinearLayout betaContainer;

  @NonNull
  public final ClickableRowItemView betaplanApp;

  @NonNull
  public final ClickableRowItemSwitchView betaplanBox;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Binding for the included navigator layout rather than its root view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout releaseOptionsContainer;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private DialogBetaProgramBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alphaContainer, @NonNull LinearLayout betaContainer,
      @NonNull ClickableRowItemView betaplanApp,
      @NonNull ClickableRowItemSwitchView betaplanBox, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout releaseOptionsContainer) {
    this.rootView = rootView;
    this.alphaContainer = alphaContainer;
    this.betaContainer = betaContainer;
    this.betaplanApp = betaplanApp;
    this.betaplanBox = betaplanBox;
    this.dialog = dialog;
    this.navigator = navigator;
    this.releaseOptionsContainer = releaseOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBetaProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBetaProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes the inflater return the layout root rather than the parent, which
    // is what bind expects.
    View root = inflater.inflate(R.layout.dialog_beta_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBetaProgramBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Checks run alpha_container, beta_container, betaplan_app, betaplan_box, navigator and then
      // release_options_container; the first null among them decides the reported ID.
      id = R.id.alpha_container;
      LinearLayout alphaContainer = ViewBindings.findChildViewById(rootView, id);
      if (alphaContainer == null) {
        break missingId;
      }

      id = R.id.beta_container;
      LinearLayout betaContainer = ViewBindings.findChildViewById(rootView, id);
      if (betaContainer == null) {
        break missingId;
      }

      id = R.id.betaplan_app;
      ClickableRowItemView betaplanApp = ViewBindings.findChildViewById(rootView, id);
      if (betaplanApp == null) {
        break missingId;
      }

      id = R.id.betaplan_box;
      ClickableRowItemSwitchView betaplanBox = ViewBindings.findChildViewById(rootView, id);
      if (betaplanBox == null) {
        break missingId;
      }

      // The id is set here but not used for a lookup: the root itself is the dialog view, taken by
      // cast, and this step cannot break.
      id = R.id.dialog;
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The included view becomes a NavigatorBasicBinding before release_options_container is
      // checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.release_options_container;
      LinearLayout releaseOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (releaseOptionsContainer == null) {
        break missingId;
      }

      return new DialogBetaProgramBinding((LinearLayout) rootView, alphaContainer, betaContainer,
          betaplanApp, betaplanBox, dialog, binding_navigator, releaseOptionsContainer);
    }
    // Example: if betaplan_box is absent, alpha_container, beta_container and betaplan_app pass,
    // id is left as R.id.betaplan_box, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
