/*
 * Inflates the item_warning_bar_essential layout and holds typed references to its views, so
 * callers avoid repeated lookups. Both inflate overloads end in bind, which finds six child views
 * by ID and reuses the root as warningSection. bind throws as soon as one lookup fails, so a
 * binding that is returned always has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundFrameLayout;

public final class ItemWarningBarEssentialBinding implements ViewBinding {
@NonNull
private final RoundFrameLayout rootView;

@NonNull
public final TextView button1;

@NonNull
public final TextView button2;

@NonNull
public final LinearLayout buttons;

@NonNull
public final TextView description;

@NonNull
public final ImageView essential;

@NonNull
public final TextView title;

/**
 * Same object as the root returned by getRoot; bind fills both from the one inflated view.
 */
@NonNull
public final RoundFrameLayout warningSection;

private ItemWarningBarEssentialBinding(@NonNull RoundFrameLayout rootView,
    @NonNull TextView button1, @NonNull TextView button2, @NonNull LinearLayout buttons,
    @NonNull TextView description, @NonNull ImageView essential, @NonNull TextView title,
    @NonNull RoundFrameLayout warningSection) {
  this.rootView = rootView;
  this.button1 = button1;
  this.button2 = button2;
  this.buttons = buttons;
  this.description = description;
  this.essential = essential;
  this.title = title;
  this.warningSection = warningSection;
}

@Override
@NonNull
public RoundFrameLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemWarningBarEssentialBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemWarningBarEssentialBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent while attachToRoot is false lets the inflater build layout params from parent
  // without adding the view. Attaching, when asked, happens on the next line, and then parent must
  // be non-null or addView throws.
  View root = inflater.inflate(R.layout.item_warning_bar_essential, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemWarningBarEssentialBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // Each id is stored before its lookup so that, on a break, id still names the missing view.
    // For example, if button1 and button2 are found but buttons is not, the exception names
    // id/buttons.
    id = R.id.button1;
    TextView button1 = ViewBindings.findChildViewById(rootView, id);
    if (button1 == null) {
      break missingId;
    }

    id = R.id.button2;
    TextView button2 = ViewBindings.findChildViewById(rootView, id);
    if (button2 == null) {
      break missingId;
    }

    id = R.id.buttons;
    LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
    if (buttons == null) {
      break missingId;
    }

    id = R.id.description;
    TextView description = ViewBindings.findChildViewById(rootView, id);
    if (description == null) {
      break missingId;
    }

    id = R.id.essential;
    ImageView essential = ViewBindings.findChildViewById(rootView, id);
    if (essential == null) {
      break missingId;
    }

    // This ID constant comes from the com.drake.brv R class, not the app's, so the lookup succeeds
    // only if the layout's title view carries that ID.
    id = com.drake.brv.R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      break missingId;
    }

    // The root must be a RoundFrameLayout; any other type makes this cast throw ClassCastException
    // instead of the missing-view exception.
    RoundFrameLayout warningSection = (RoundFrameLayout) rootView;

    return new ItemWarningBarEssentialBinding((RoundFrameLayout) rootView, button1, button2,
        buttons, description, essential, title, warningSection);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
