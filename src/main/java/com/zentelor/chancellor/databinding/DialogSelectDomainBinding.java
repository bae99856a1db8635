/*
 * Binds the domain selection dialog, whose FrameLayout root serves as dialogShadow around a
 * rounded dialog child. bind looks up dialog, nav_back, options_container and other in that order.
 * nav_back is wrapped in its own NavBackBottomSheetBinding rather than kept as a View. The first
 * missing id ends the lookups with a NullPointerException naming it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogSelectDomainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * A nested binding, not a View; the views of the included navigation layout are reached through
   * it.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout other;

  private DialogSelectDomainBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.optionsContainer = optionsContainer;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDomainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_domain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDomainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialog is found before the root is cast, so a missing dialog is reported even when the
      // root is not a FrameLayout.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      // Fetched as a plain View because only its presence is checked here, and the typed wrapper
      // comes from the bind call below.
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Bound only after nav_back was found, so the nested bind always gets a non-null root.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogSelectDomainBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, optionsContainer, other);
    }
    // Reports whichever of the four ids broke out first. For example, if both nav_back and other
    // are missing, only nav_back is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
