/*
 * Binds the dialog_block_rule_custom layout. Here a FrameLayout root surrounds a rounded linear
 * container, unlike the other dialog bindings, whose root is the dialog itself. Its views are a
 * number-picker row, a block-until container with a text row and a time picker, a done label, a
 * title, an included back-navigation layout and an other container. inflate produces the tree, and
 * bind resolves each child in turn. It returns a binding only when all nine child lookups succeed
 * and otherwise throws with the resource name of the first that did not.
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
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.TimePickerView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogBlockRuleCustomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemNumberPickerView blockFor;

  @NonNull
  public final LinearLayout blockUntil;

  @NonNull
  public final ClickableRowItemView blockUntilText;

  @NonNull
  public final TimePickerView blockUntilValue;

  /**
   * Found as a child rather than cast from the root, because here the root is the surrounding
   * FrameLayout.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView done;

  /**
   * Binding for the included back-navigation layout, built from the nav_back child.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout other;

  private DialogBlockRuleCustomBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemNumberPickerView blockFor, @NonNull LinearLayout blockUntil,
      @NonNull ClickableRowItemView blockUntilText, @NonNull TimePickerView blockUntilValue,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull TextView done, @NonNull NavBackBottomSheetBinding navBack,
      @NonNull TextView navTitle, @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.blockFor = blockFor;
    this.blockUntil = blockUntil;
    this.blockUntilText = blockUntilText;
    this.blockUntilValue = blockUntilValue;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.done = done;
    this.navBack = navBack;
    this.navTitle = navTitle;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockRuleCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockRuleCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; when attachment is asked for, addView is called on the parent,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_block_rule_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockRuleCustomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.block_for;
      // Each lookup is typed by the field it fills, so a view found under the ID but of another
      // class fails at the assignment with ClassCastException, not with the missing-view message.
      ClickableRowItemNumberPickerView blockFor = ViewBindings.findChildViewById(rootView, id);
      if (blockFor == null) {
        break missingId;
      }

      id = R.id.block_until;
      LinearLayout blockUntil = ViewBindings.findChildViewById(rootView, id);
      if (blockUntil == null) {
        break missingId;
      }

      id = R.id.block_until_text;
      ClickableRowItemView blockUntilText = ViewBindings.findChildViewById(rootView, id);
      if (blockUntilText == null) {
        break missingId;
      }

      id = R.id.block_until_value;
      TimePickerView blockUntilValue = ViewBindings.findChildViewById(rootView, id);
      if (blockUntilValue == null) {
        break missingId;
      }

      id = R.id.dialog;
      // The rounded container is required even though the root is present, so a layout lacking it
      // is rejected here.
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // No ID is assigned for this step; the root is cast to FrameLayout while id keeps
      // R.id.dialog. A failed cast throws ClassCastException directly and never reaches the
      // message below.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Converts the included view into its own binding before nav_title is looked up.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.nav_title;
      TextView navTitle = ViewBindings.findChildViewById(rootView, id);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogBlockRuleCustomBinding((FrameLayout) rootView, blockFor, blockUntil,
          blockUntilText, blockUntilValue, dialog, dialogShadow, done, binding_navBack, navTitle,
          other);
    }
    // Example: with every view present except other, the eight earlier lookups pass, id holds
    // R.id.other, and the exception message ends with that ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
