/*
 * Binds the dialog_dns_service_apply_to_shortcut layout, whose root is a FrameLayout exposed as
 * dialogShadow. The visible dialog is a RoundLinearLayout found by id beneath that root, and the
 * included nav_back layout is wrapped in NavCloseBottomSheetBinding. inflate builds the layout and
 * passes its root to bind. bind resolves the views in field order and returns a populated instance
 * or throws an exception naming the first id not found.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.WarningBars;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogDnsServiceApplyToShortcutBinding implements ViewBinding {
  /**
   * The outermost view, a FrameLayout, also exposed as dialogShadow.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the other bindings shown, dialog is a child found by R.id.dialog, not the root.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * The same object as rootView, taken from the cast root in bind.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * The nested binding for the included nav_back layout, not its raw view.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView selectOff;

  @NonNull
  public final TextView tips;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so instances exist only after bind has resolved every view.
   */
  private DialogDnsServiceApplyToShortcutBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView selectOff, @NonNull TextView tips,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.optionsContainer = optionsContainer;
    this.other = other;
    this.selectOff = selectOff;
    this.tips = tips;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDnsServiceApplyToShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDnsServiceApplyToShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachment waits for addView; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dns_service_apply_to_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDnsServiceApplyToShortcutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.dialog;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, so the dialog view must sit below the FrameLayout.
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // Cast after dialog resolves; a root that is not a FrameLayout throws ClassCastException
      // here.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Runs only after the null check, so NavCloseBottomSheetBinding.bind never receives null.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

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

      id = R.id.select_off;
      ClickableRowItemView selectOff = ViewBindings.findChildViewById(rootView, id);
      if (selectOff == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogDnsServiceApplyToShortcutBinding((FrameLayout) rootView, dialog,
          dialogShadow, binding_navBack, optionsContainer, other, selectOff, tips, warningBars);
    }
    // Reached only through a break: if dialog and nav_back resolve but options_container does not,
    // id is R.id.options_container and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
