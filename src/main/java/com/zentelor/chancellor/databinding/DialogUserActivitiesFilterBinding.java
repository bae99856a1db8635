/*
 * Binds the dialog_user_activities_filter layout, whose FrameLayout root is returned by getRoot
 * and also exposed as dialogShadow. Beneath that root, bind finds the RoundLinearLayout dialog,
 * the nav_back child, the other container, the list and the title. inflate produces the root and
 * defers to bind, which checks each id in turn and throws naming the first one absent, so a
 * returned binding has every field set. The nav_back view is exposed as a
 * NavCloseBottomSheetBinding built from it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogUserActivitiesFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found below the root by id, so unlike dialogShadow it is a different object from the one
   * getRoot returns.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView title;

  private DialogUserActivitiesFilterBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout other,
      @NonNull RecyclerView rv, @NonNull TextView title) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.other = other;
    this.rv = rv;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserActivitiesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserActivitiesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated without attaching so that bind gets the root itself; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_user_activities_filter, parent, false);
    // When this is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserActivitiesFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only below it; a
      // root of another type throws ClassCastException.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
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

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // This id constant comes from the com.drake.brv library's R class, so the title view in the
      // layout must carry that id, not one declared by this app.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogUserActivitiesFilterBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, other, rv, title);
    }
    // Names the id held at the break, which is the first failed lookup in the order dialog,
    // nav_back, other, rv, title; a missing nav_back is reported even if later views are missing
    // too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
