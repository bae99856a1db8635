/*
 * Binds the item_rule layout, rooted at a RoundLinearLayout, to eight typed child views. Both
 * inflate overloads end in bind, which looks each child up by id in field order. It builds the
 * binding only when all are present, and otherwise throws with the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class ItemRuleBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout icon2;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView message2;

  @NonNull
  public final TextView tag;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ItemRuleBinding(@NonNull RoundLinearLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull ImageView icon, @NonNull RelativeLayout icon2, @NonNull TextView message,
      @NonNull TextView message2, @NonNull TextView tag, @NonNull TextView title,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.icon2 = icon2;
    this.message = message;
    this.message2 = message2;
    this.tag = tag;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the view unattached so the parent only provides layout params, then attaches it
    // manually. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleBinding bind(@NonNull View rootView) {
    int id;
    // The int id outlives the labeled block. Every break leaves it set to the lookup that failed,
    // so the message after the block names that view rather than giving a generic failure.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon2;
      RelativeLayout icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // title is looked up through com.drake.brv.R rather than the app's R. A mismatch between
      // that constant and the layout's id makes this lookup fail and bind throw.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type surfaces as ClassCastException only after
      // all lookups pass.
      return new ItemRuleBinding((RoundLinearLayout) rootView, bottomLine, icon, icon2, message,
          message2, tag, title, topLine);
    }
    // Example: a layout lacking top_line passes seven lookups and breaks with id at R.id.top_line.
    // getResourceName then turns that into a name ending in id/top_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
