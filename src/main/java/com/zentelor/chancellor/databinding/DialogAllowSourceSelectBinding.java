/*
 * Binds the dialog_allow_source_select layout to typed fields: a row for adding a source, three
 * LinearLayout containers, a tips text and an EditNavBar. inflate creates the tree and hands its
 * root to bind. bind checks each required ID in a fixed order and either builds the instance or
 * throws, naming the first ID not found. The root LinearLayout is exposed both as dialog and
 * through getRoot.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogAllowSourceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addSource;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Held as an EditNavBar view taken directly from the layout, not wrapped in a nested binding the
   * way navigator is in the alarm-setting dialogs.
   */
  @NonNull
  public final EditNavBar navigator;

  /**
   * optionsContainer, rulesContainer and sourcesContainer are all LinearLayouts, so only their IDs
   * tell them apart in bind.
   */
  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout rulesContainer;

  @NonNull
  public final LinearLayout sourcesContainer;

  @NonNull
  public final TextView tips;

  private DialogAllowSourceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addSource, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navigator, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout rulesContainer, @NonNull LinearLayout sourcesContainer,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.addSource = addSource;
    this.dialog = dialog;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
    this.rulesContainer = rulesContainer;
    this.sourcesContainer = sourcesContainer;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllowSourceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAllowSourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root. The addView below does the
    // attaching, so bind always gets the layout root.
    View root = inflater.inflate(R.layout.dialog_allow_source_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a LinearLayout root that contains add_source, navigator, options_container,
   * rules_container, sources_container and tips. It fails on the first of these that is missing.
   */
  @NonNull
  public static DialogAllowSourceSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_source;
      ClickableRowItemView addSource = ViewBindings.findChildViewById(rootView, id);
      if (addSource == null) {
        break missingId;
      }

      // This cast runs after add_source has been found, so a missing add_source is reported before
      // a root of the wrong type.
      LinearLayout dialog = (LinearLayout) rootView;

      // Some IDs here use the fully qualified app R class and others the imported R. Both name the
      // same class, so the lookups behave the same way.
      id = com.zentelor.chancellor.R.id.navigator;
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = com.zentelor.chancellor.R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = com.zentelor.chancellor.R.id.rules_container;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      id = R.id.sources_container;
      LinearLayout sourcesContainer = ViewBindings.findChildViewById(rootView, id);
      if (sourcesContainer == null) {
        break missingId;
      }

      // tips is the last lookup, so a missing tips view is reported only if every earlier view was
      // found.
      id = com.zentelor.chancellor.R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // Built only after all six lookups succeed, with the same root object passed for both the
      // private root and dialog.
      return new DialogAllowSourceSelectBinding((LinearLayout) rootView, addSource, dialog,
          navigator, optionsContainer, rulesContainer, sourcesContainer, tips);
    }
    // The message carries the resource name of whichever ID the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
