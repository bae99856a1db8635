/*
 * Holds typed references to the two children of the qrscan_bottom_section layout, a description
 * TextView and an icon ImageView, under a LinearLayout root. inflate builds the tree and passes it
 * to bind, which looks up both children by id and either returns a filled holder or throws a
 * NullPointerException naming the first id it did not find.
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

public final class QrscanBottomSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView qrcodeBottomDescription;

  @NonNull
  public final ImageView qrscanIcon;

  /**
   * Private, so instances come only from bind after both lookups succeed.
   */
  private QrscanBottomSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView qrcodeBottomDescription, @NonNull ImageView qrscanIcon) {
    this.rootView = rootView;
    this.qrcodeBottomDescription = qrcodeBottomDescription;
    this.qrscanIcon = qrscanIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrscanBottomSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrscanBottomSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false lets the inflater create LayoutParams that suit parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.qrscan_bottom_section, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrscanBottomSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The description is checked before the icon, so if both are absent the message names
    // qrcode_bottom_description.
    missingId: {
      id = R.id.qrcode_bottom_description;
      TextView qrcodeBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeBottomDescription == null) {
        break missingId;
      }

      id = R.id.qrscan_icon;
      ImageView qrscanIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrscanIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to pass.
      return new QrscanBottomSectionBinding((LinearLayout) rootView, qrcodeBottomDescription,
          qrscanIcon);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
