/*
 * Wraps a layout whose FrameLayout root, exposed as dialogShadow, contains a RoundLinearLayout
 * dialog, a ScrollView, a LinearLayout list container, a RelativeLayout navigator, a Button, an
 * other section and an included nav_back section bound through NavCloseBottomSheetBinding. The
 * inflate overloads end in bind, which also accepts an already inflated root. bind checks seven
 * child ids in a fixed order and throws NullPointerException with the resource name of the first
 * missing one.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogSecurityInfoOldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ScrollView listSection;

  /**
   * Typed as NavCloseBottomSheetBinding, although the field and its id are named nav_back; it is
   * built from the view found under R.id.nav_back.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final RelativeLayout navigator;

  @NonNull
  public final LinearLayout other;

  private DialogSecurityInfoOldBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull LinearLayout listContainer, @NonNull ScrollView listSection,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull RelativeLayout navigator,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.listContainer = listContainer;
    this.listSection = listSection;
    this.navBack = navBack;
    this.navigator = navigator;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSecurityInfoOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSecurityInfoOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only contributes layout params. The view is added
    // below when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_security_info_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSecurityInfoOldBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // dialogShadow is the root itself, so it costs no lookup. The cast fails with
      // ClassCastException for a root that is not a FrameLayout.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.list_section;
      ScrollView listSection = ViewBindings.findChildViewById(rootView, id);
      if (listSection == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // The raw view is replaced by its nested binding, which is what the constructor stores.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.navigator;
      RelativeLayout navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      // Only reached once all seven lookups succeed. The root is cast again here because the
      // constructor takes it as a FrameLayout.
      return new DialogSecurityInfoOldBinding((FrameLayout) rootView, button, dialog, dialogShadow,
          listContainer, listSection, binding_navBack, navigator, other);
    }
    // For example, if every child up to navigator exists but other is absent, id is R.id.other and
    // the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
