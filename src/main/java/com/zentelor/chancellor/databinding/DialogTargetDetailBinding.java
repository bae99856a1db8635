/*
 * Wraps the dialog_target_detail layout so callers reach its views through typed fields instead of
 * repeated lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child, wraps the navigator child in a NavigatorBasicBinding, and stops at
 * the first child it cannot find, throwing with that child's resource name. The root and the
 * dialog field are the same LinearLayout.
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

public final class DialogTargetDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView notes;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final TextView tips;

  private DialogTargetDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout infoContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull TextView notes, @NonNull LinearLayout notesContainer, @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.infoContainer = infoContainer;
    this.navigator = navigator;
    this.notes = notes;
    this.notesContainer = notesContainer;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTargetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTargetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false, then adding by hand, lets the parent supply layout params while
    // attaching stays optional. A true attachToParent needs a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.dialog_target_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTargetDetailBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // The cast requires the layout's root to be a LinearLayout; otherwise a ClassCastException
      // is thrown before any child is searched.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, R.id.info_container);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // Only the nested binding is kept, not the raw navigator view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, R.id.notes);
      if (notes == null) {
        break missingId;
      }

      id = R.id.notes_container;
      LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, R.id.notes_container);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
      if (tips == null) {
        break missingId;
      }

      return new DialogTargetDetailBinding((LinearLayout) rootView, dialog, infoContainer,
          binding_navigator, notes, notesContainer, tips);
    }
    // For example, if notes is absent, the jump leaves id at R.id.notes, so notes_container and
    // tips are never searched and the message ends with the resource name of notes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
