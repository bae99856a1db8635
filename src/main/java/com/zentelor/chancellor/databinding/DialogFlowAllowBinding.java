/*
 * Binds the views of the dialog_flow_allow layout, whose FrameLayout root contains a
 * RoundLinearLayout, three clickable rows, a button, a container, a tips text and an included
 * close bar. Both inflate overloads inflate the layout and hand the root to bind. bind looks up
 * the eight required children below the root and wraps the close bar in its own
 * NavCloseBottomSheetBinding. It throws, naming the first child missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogFlowAllowBinding implements ViewBinding {
  /**
   * This root is a FrameLayout; bind stores the same object here and again as dialogShadow.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final Button buttonAllow;

  /**
   * A real child found by the ID dialog, not the root; the root is exposed as dialogShadow
   * instead.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final ClickableRowItemView localPort;

  /**
   * Nested binding for the included close bar, built from the child found by nav_back.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final TextView tips;

  private DialogFlowAllowBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull Button buttonAllow,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull ClickableRowItemView localPort, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView rowTarget,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.buttonAllow = buttonAllow;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.localPort = localPort;
    this.navBack = navBack;
    this.other = other;
    this.rowTarget = rowTarget;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowAllowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters to the inflater; with attachToParent true, a null
   * parent fails at addView.
   */
  @NonNull
  public static DialogFlowAllowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_flow_allow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout. The cast comes after apply_to, button_allow and dialog are
   * found, so a root of another type that has those three children throws ClassCastException
   * there.
   */
  @NonNull
  public static DialogFlowAllowBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just tried, skipping
    // the return.
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.button_allow;
      Button buttonAllow = ViewBindings.findChildViewById(rootView, id);
      if (buttonAllow == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.local_port;
      ClickableRowItemView localPort = ViewBindings.findChildViewById(rootView, id);
      if (localPort == null) {
        break missingId;
      }

      id = R.id.nav_back;
      // Found as a plain View and passed to NavCloseBottomSheetBinding.bind only once it is known
      // to be non-null.
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogFlowAllowBinding((FrameLayout) rootView, applyTo, buttonAllow, dialog,
          dialogShadow, localPort, binding_navBack, other, rowTarget, tips);
    }
    // The message ends with the missing view's resource name, for example one ending in
    // id/row_target, rather than its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
