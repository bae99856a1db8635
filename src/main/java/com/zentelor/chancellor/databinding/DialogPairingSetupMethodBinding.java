/*
 * Binds the dialog_pairing_setup_method layout: a LinearLayout root holding three
 * LargeIconTwoRowsCardView views for replacing an old box, restoring from backup and setting up as
 * new. bind resolves the three by id in that order. It either returns an object holding all of
 * them or throws with the resource name of the first missing id. No nested binding is involved, so
 * every field is a plain view.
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
import com.zentelor.chancellor.view.LargeIconTwoRowsCardView;

public final class DialogPairingSetupMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Each of the three option fields is a separate view found by its own id; no container field
   * groups them.
   */
  @NonNull
  public final LargeIconTwoRowsCardView replaceOldBox;

  @NonNull
  public final LargeIconTwoRowsCardView restoreFromBackup;

  @NonNull
  public final LargeIconTwoRowsCardView setupAsNew;

  private DialogPairingSetupMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LargeIconTwoRowsCardView replaceOldBox,
      @NonNull LargeIconTwoRowsCardView restoreFromBackup,
      @NonNull LargeIconTwoRowsCardView setupAsNew) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.replaceOldBox = replaceOldBox;
    this.restoreFromBackup = restoreFromBackup;
    this.setupAsNew = setupAsNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairingSetupMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairingSetupMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens below through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pairing_setup_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairingSetupMethodBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a LinearLayout throws ClassCastException before any
    // child lookup.
    LinearLayout dialog = (LinearLayout) rootView;

    int id;
    // id is updated before each lookup, so on a break it names the first missing view in the order
    // replace_old_box, restore_from_backup, setup_as_new.
    missingId: {
      id = R.id.replace_old_box;
      LargeIconTwoRowsCardView replaceOldBox = ViewBindings.findChildViewById(rootView, id);
      if (replaceOldBox == null) {
        break missingId;
      }

      id = R.id.restore_from_backup;
      LargeIconTwoRowsCardView restoreFromBackup = ViewBindings.findChildViewById(rootView, id);
      if (restoreFromBackup == null) {
        break missingId;
      }

      id = R.id.setup_as_new;
      LargeIconTwoRowsCardView setupAsNew = ViewBindings.findChildViewById(rootView, id);
      if (setupAsNew == null) {
        break missingId;
      }

      return new DialogPairingSetupMethodBinding((LinearLayout) rootView, dialog, replaceOldBox,
          restoreFromBackup, setupAsNew);
    }
    // Only reached through a break; resolves the failing id to its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
