/*
 * Binds the views of the dialog_family_mode2 layout to typed fields: two complex switch rows,
 * three containers, a navigation bar and a tips text. Both inflate overloads inflate the layout
 * and pass its root to bind. bind checks each of the seven required children below the root in
 * turn and builds the instance only when all are found; otherwise it throws. The root itself
 * doubles as the dialog field.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogFamilyMode2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemSwitchComplexView activeProtect;

  @NonNull
  public final ClickableRowItemSwitchComplexView adBlock;

  @NonNull
  public final LinearLayout blockFlows;

  /**
   * Set by casting the root in bind, so it is the same LinearLayout object as rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout nativeContainer;

  /**
   * Found directly as an EditNavBar view, with no nested binding around it.
   */
  @NonNull
  public final EditNavBar navigator;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView tips;

  private DialogFamilyMode2Binding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemSwitchComplexView activeProtect,
      @NonNull ClickableRowItemSwitchComplexView adBlock, @NonNull LinearLayout blockFlows,
      @NonNull LinearLayout dialog, @NonNull LinearLayout nativeContainer,
      @NonNull EditNavBar navigator, @NonNull LinearLayout optionsContainer,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.activeProtect = activeProtect;
    this.adBlock = adBlock;
    this.blockFlows = blockFlows;
    this.dialog = dialog;
    this.nativeContainer = nativeContainer;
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
  public static DialogFamilyMode2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to supply layout parameters; attaching is a separate
   * addView call, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static DialogFamilyMode2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_family_mode2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and the root is cast only after active_protect, ad_block and
   * block_flows are found. A root of another type that has those three children therefore throws
   * ClassCastException at the cast.
   */
  @NonNull
  public static DialogFamilyMode2Binding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out here with id holding the missing ID, reaching the throw below
    // instead of the return.
    missingId: {
      id = R.id.active_protect;
      ClickableRowItemSwitchComplexView activeProtect = ViewBindings.findChildViewById(rootView, id);
      if (activeProtect == null) {
        break missingId;
      }

      id = R.id.ad_block;
      ClickableRowItemSwitchComplexView adBlock = ViewBindings.findChildViewById(rootView, id);
      if (adBlock == null) {
        break missingId;
      }

      id = R.id.block_flows;
      LinearLayout blockFlows = ViewBindings.findChildViewById(rootView, id);
      if (blockFlows == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.native_container;
      LinearLayout nativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeContainer == null) {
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

      return new DialogFamilyMode2Binding((LinearLayout) rootView, activeProtect, adBlock,
          blockFlows, dialog, nativeContainer, navigator, optionsContainer, tips);
    }
    // Turns the numeric ID into its resource name, for example one ending in id/ad_block, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
