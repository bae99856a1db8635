/*
 * Binds the dialog_dns_rule_edit layout. inflate builds the view tree and passes its root to bind,
 * which resolves seven child views in field order and treats the root itself as dialog. bind
 * returns an instance only when every lookup is non-null; otherwise it throws an exception naming
 * the first id not found. No view here comes from an included layout, so no nested binding is
 * created.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextMultiView;

public final class DialogDnsRuleEditBinding implements ViewBinding {
  /**
   * The outermost view, also exposed as dialog; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createdTime;

  @NonNull
  public final ButtonItemView delete;

  /**
   * The same object as rootView, taken from the cast root rather than found by id.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextMultiView notes;

  @NonNull
  public final ClickableRowItemView resolver;

  @NonNull
  public final ClickableRowItemView target;

  @NonNull
  public final TextView targetTips;

  /**
   * Private, so every instance passes through bind and its null checks first.
   */
  private DialogDnsRuleEditBinding(@NonNull LinearLayout rootView, @NonNull TextView createdTime,
      @NonNull ButtonItemView delete, @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull EditTextMultiView notes, @NonNull ClickableRowItemView resolver,
      @NonNull ClickableRowItemView target, @NonNull TextView targetTips) {
    this.rootView = rootView;
    this.createdTime = createdTime;
    this.delete = delete;
    this.dialog = dialog;
    this.navbar = navbar;
    this.notes = notes;
    this.resolver = resolver;
    this.target = target;
    this.targetTips = targetTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDnsRuleEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDnsRuleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent but false, the inflater still builds matching layout params; attachment
    // happens in addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_dns_rule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDnsRuleEditBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.created_time;
      // The result is cast to the variable's type, so a view with this id but another class throws
      // ClassCastException instead of reaching the break.
      TextView createdTime = ViewBindings.findChildViewById(rootView, id);
      if (createdTime == null) {
        break missingId;
      }

      id = R.id.delete;
      ButtonItemView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // Cast after created_time and delete resolve; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.notes;
      // notes must be an EditTextMultiView in the layout, or this assignment fails its cast.
      EditTextMultiView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.resolver;
      ClickableRowItemView resolver = ViewBindings.findChildViewById(rootView, id);
      if (resolver == null) {
        break missingId;
      }

      id = R.id.target;
      ClickableRowItemView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_tips;
      TextView targetTips = ViewBindings.findChildViewById(rootView, id);
      if (targetTips == null) {
        break missingId;
      }

      return new DialogDnsRuleEditBinding((LinearLayout) rootView, createdTime, delete,
          dialog, navbar, notes, resolver, target, targetTips);
    }
    // Reached only through a break: if created_time, delete and navbar resolve but notes does not,
    // id is R.id.notes and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
