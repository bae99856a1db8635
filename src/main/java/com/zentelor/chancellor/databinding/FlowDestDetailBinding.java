/*
 * Inflates the flow_dest_detail layout, or wraps an existing view, and exposes the flag image, the
 * name and size texts and a left container beneath a ConstraintLayout root. The inflate overloads
 * route through bind, which resolves the children in order and throws NullPointerException naming
 * the first missing one. flowTextContainer is the root itself, not a separate child, so the two
 * fields always refer to the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class FlowDestDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final TextView destName;

  @NonNull
  public final TextView destSize;

  @NonNull
  public final ConstraintLayout flowTextContainer;

  @NonNull
  public final LinearLayout leftPart;

  private FlowDestDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView countryFlag, @NonNull TextView destName, @NonNull TextView destSize,
      @NonNull ConstraintLayout flowTextContainer, @NonNull LinearLayout leftPart) {
    this.rootView = rootView;
    this.countryFlag = countryFlag;
    this.destName = destName;
    this.destSize = destSize;
    this.flowTextContainer = flowTextContainer;
    this.leftPart = leftPart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowDestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowDestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root comes back, and the parent, if given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.flow_dest_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowDestDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id first, so a break leaves id naming the view that was
    // missing, and the code after the block reads it.
    missingId: {
      id = R.id.country_flag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.dest_name;
      TextView destName = ViewBindings.findChildViewById(rootView, id);
      if (destName == null) {
        break missingId;
      }

      id = R.id.dest_size;
      TextView destSize = ViewBindings.findChildViewById(rootView, id);
      if (destSize == null) {
        break missingId;
      }

      // The root layout doubles as the flow text container
      ConstraintLayout flowTextContainer = (ConstraintLayout) rootView;

      // The cast above has already run, so a root that is not a ConstraintLayout fails with
      // ClassCastException before this lookup. Because id is reassigned here, a missing left_part
      // is reported under its own name and not as dest_size.
      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as flowTextContainer.
      return new FlowDestDetailBinding((ConstraintLayout) rootView, countryFlag, destName, destSize,
          flowTextContainer, leftPart);
    }
    // This code is reached only through a break, and uses the resource name of the last id
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
