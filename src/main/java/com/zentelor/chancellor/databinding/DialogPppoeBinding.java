/*
 * Binds the dialog_pppoe layout into typed fields for its two editable rows, text label, button
 * and navigator header. Inflation goes through bind, which checks each required child in field
 * order. bind casts the root as the dialog container partway through those checks and builds the
 * navigator as a nested NavigatorBasicBinding. If any child is absent, bind stops and reports that
 * child's resource name instead of returning a partial binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogPppoeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedWan;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView name;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final EditableValueRowItemView password;

  private DialogPppoeBinding(@NonNull LinearLayout rootView, @NonNull TextView advancedWan,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull EditableValueRowItemView name,
      @NonNull NavigatorBasicBinding navigator, @NonNull EditableValueRowItemView password) {
    this.rootView = rootView;
    this.advancedWan = advancedWan;
    this.button = button;
    this.dialog = dialog;
    this.name = name;
    this.navigator = navigator;
    this.password = password;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPppoeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPppoeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches below only when asked, so the result of inflate is always
    // the layout root.
    View root = inflater.inflate(R.layout.dialog_pppoe, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPppoeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as an early exit. Any lookup that returns null breaks out with id
    // still set to that lookup's ID, and the code after the block turns it into an exception.
    missingId: {
      id = R.id.advanced_wan;
      TextView advancedWan = ViewBindings.findChildViewById(rootView, id);
      if (advancedWan == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root cast comes after the advanced_wan and button checks. So for a layout missing
      // button, the missing-ID error is raised before the root's type is ever examined.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.name;
      EditableValueRowItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Wraps the located navigator view, so callers use navigator's own fields rather than
      // searching inside it again.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      return new DialogPppoeBinding((LinearLayout) rootView, advancedWan, button, dialog, name,
          binding_navigator, password);
    }
    // Reached only through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
