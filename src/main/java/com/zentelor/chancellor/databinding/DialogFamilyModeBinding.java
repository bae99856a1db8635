/*
 * Binds the views of the dialog_family_mode layout: an editable value row, the container around
 * it, a navigation bar, an options container and a tips text. Both inflate overloads end in bind.
 * bind casts the root to LinearLayout, looks up the five required children below it and throws,
 * naming the first one that is absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogFamilyModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled by casting the root, so it is the same object as rootView rather than a child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView dns1;

  @NonNull
  public final LinearLayout dnsContainer;

  @NonNull
  public final EditNavBar navigator;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView tips;

  /**
   * Private; only bind creates instances, after every child has been found.
   */
  private DialogFamilyModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditableValueRowItemView dns1, @NonNull LinearLayout dnsContainer,
      @NonNull EditNavBar navigator, @NonNull LinearLayout optionsContainer,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dns1 = dns1;
    this.dnsContainer = dnsContainer;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used by the inflater only to produce the root's layout parameters; with
   * attachToParent true, a null parent fails at addView.
   */
  @NonNull
  public static DialogFamilyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_family_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout throws ClassCastException at the first step, before any
   * child is checked.
   */
  @NonNull
  public static DialogFamilyModeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Breaking out leaves id at the lookup that failed: with dns1 present but dns_container
    // absent, the message names dns_container.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dns1;
      EditableValueRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns_container;
      LinearLayout dnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dnsContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogFamilyModeBinding((LinearLayout) rootView, dialog, dns1, dnsContainer,
          navigator, optionsContainer, tips);
    }
    // Builds the message from the resource name of the missing ID, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
