/*
 * Wraps the dialog_auto_rule_list layout, a LinearLayout root holding an included navigator layout
 * and a RecyclerView. bind finds the navigator child, converts it into its own
 * NavigatorBasicBinding, then finds the RecyclerView. If either lookup returns null, it throws
 * with that ID's resource name. The inflate overloads feed their freshly inflated root into bind,
 * so all three entry points return the same shape of object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogAutoRuleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Nested binding, so the navigator's inner views are reached through this field rather than
   * through a raw View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView recycler;

  private DialogAutoRuleListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutoRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutoRuleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_auto_rule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutoRuleListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // Looked up as a plain View because NavigatorBasicBinding.bind types the included layout's
      // children itself.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs before the recycler lookup, so if the nested bind throws, it does so before a missing
      // recycler is checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogAutoRuleListBinding((LinearLayout) rootView, dialog, binding_navigator,
          recycler);
    }
    // Example: a layout with navigator but no recycler breaks out with id equal to R.id.recycler,
    // so the message names recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
