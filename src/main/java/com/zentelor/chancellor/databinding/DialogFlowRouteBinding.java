/*
 * Wraps the dialog_flow_route layout in typed fields: the FrameLayout root, three
 * ClickableRowItemView rows, a button, a tips TextView, a rounded container, a plain LinearLayout,
 * and a nested NavCloseBottomSheetBinding for the included nav_back view. Both inflate overloads
 * lead into bind, which looks up the children in a fixed order and throws for the first one that
 * is absent. dialogShadow and the root field refer to the same FrameLayout object.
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

public final class DialogFlowRouteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final Button buttonRoute;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView interfaceTips;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final ClickableRowItemView selectInterface;

  private DialogFlowRouteBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull Button buttonRoute,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull TextView interfaceTips, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView rowTarget,
      @NonNull ClickableRowItemView selectInterface) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.buttonRoute = buttonRoute;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.interfaceTips = interfaceTips;
    this.navBack = navBack;
    this.other = other;
    this.rowTarget = rowTarget;
    this.selectInterface = selectInterface;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the view, so the parent only lends layout params. Attachment
    // happens next, which means attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_flow_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowRouteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. Breaking out therefore leaves the id of
    // the first missing view for the error message, and no later view is searched once one fails.
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.button_route;
      Button buttonRoute = ViewBindings.findChildViewById(rootView, id);
      if (buttonRoute == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root itself fills the dialogShadow role, so it is taken by cast rather than looked up.
      // findChildViewById searches only the root's children, so a lookup by the root's own id
      // would not find it.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.interface_tips;
      TextView interfaceTips = ViewBindings.findChildViewById(rootView, id);
      if (interfaceTips == null) {
        break missingId;
      }

      id = R.id.nav_back;
      // nav_back is fetched as a plain View because it heads an included layout. Its own binding
      // is built from it on the next line, and only after this presence check passes.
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

      id = R.id.select_interface;
      ClickableRowItemView selectInterface = ViewBindings.findChildViewById(rootView, id);
      if (selectInterface == null) {
        break missingId;
      }

      // Reaching here means all eight looked-up views were found. The cast still throws
      // ClassCastException if the layout root is not a FrameLayout.
      return new DialogFlowRouteBinding((FrameLayout) rootView, applyTo, buttonRoute, dialog,
          dialogShadow, interfaceTips, binding_navBack, other, rowTarget, selectInterface);
    }
    // getResourceName turns the saved int id into a package:type/entry name. For example, it gives
    // com.zentelor.chancellor:id/row_target when row_target is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
