/*
 * Wraps one inflated launch dialog with a large button, a HeadBlock, manualSetup and
 * warningMessage texts, and an included nav layout. The inflate methods load the layout and
 * delegate to bind. bind resolves each child by id and constructs the binding only when all are
 * found; otherwise it throws with the first missing id. Fields are final and set once by the
 * private constructor.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogSafeLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final TextView manualSetup;

  /**
   * Holds the binding over the included nav layout, not the view itself.
   */
  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final TextView warningMessage;

  private DialogSafeLaunchBinding(@NonNull LinearLayout rootView, @NonNull ButtonLarge button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull TextView manualSetup,
      @NonNull NavCloseBinding nav, @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.manualSetup = manualSetup;
    this.nav = nav;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so only the flag below decides attachment. With attachToParent true,
    // a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_safe_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast comes after the button lookup, so a missing button is reported before a wrong
      // root type is.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.manual_setup;
      TextView manualSetup = ViewBindings.findChildViewById(rootView, id);
      if (manualSetup == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested binding is given a found view.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      return new DialogSafeLaunchBinding((LinearLayout) rootView, button, dialog, headBlock,
          manualSetup, binding_nav, warningMessage);
    }
    // Example: if button is present but head_block is absent, the break leaves id at
    // R.id.head_block. The message then ends with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
