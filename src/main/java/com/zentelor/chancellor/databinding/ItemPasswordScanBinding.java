/*
 * Inflates item_password_scan and binds its ConstraintLayout root with ten children: text views,
 * an icon, two line containers and two RelativeLayout rows. Both inflate overloads end in bind,
 * which looks up the ten ids one after another and calls the private constructor only when none is
 * missing. The first id whose lookup returns null is named in a NullPointerException, so a layout
 * missing several views reports only the earliest one in lookup order.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ItemPasswordScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView noPassword;

  @NonNull
  public final TextView password;

  /**
   * Held as a RelativeLayout, so the layout's password_row entry must be that type, or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final RelativeLayout passwordRow;

  @NonNull
  public final TextView subtitle;

  /**
   * This id comes from the com.drake.brv R class, unlike the other ids, which come from the app's
   * R.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  @NonNull
  public final TextView username;

  /**
   * Like passwordRow, this is a RelativeLayout looked up by id, not by searching inside
   * passwordRow.
   */
  @NonNull
  public final RelativeLayout usernameRow;

  private ItemPasswordScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView noPassword,
      @NonNull TextView password, @NonNull RelativeLayout passwordRow, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull LinearLayout topLine, @NonNull TextView username,
      @NonNull RelativeLayout usernameRow) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.noPassword = noPassword;
    this.password = password;
    this.passwordRow = passwordRow;
    this.subtitle = subtitle;
    this.title = title;
    this.topLine = topLine;
    this.username = username;
    this.usernameRow = usernameRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPasswordScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPasswordScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps attaching explicit. When attachToParent
    // is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.item_password_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPasswordScanBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // A null lookup breaks out of this labeled block, so the remaining lookups never run and id
    // keeps the failing id.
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

      id = R.id.no_password;
      TextView noPassword = ViewBindings.findChildViewById(rootView, id);
      if (noPassword == null) {
        break missingId;
      }

      // password is checked before password_row, subtitle and the username views. If password and
      // username are both missing, only password is reported.
      id = R.id.password;
      TextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_row;
      RelativeLayout passwordRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRow == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The title lookup uses the library's id constant, so a layout whose title uses an
      // app-defined id fails here.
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

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_row;
      RelativeLayout usernameRow = ViewBindings.findChildViewById(rootView, id);
      if (usernameRow == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found, so a wrong root type throws a
      // ClassCastException only when the lookups have all passed.
      return new ItemPasswordScanBinding((ConstraintLayout) rootView, bottomLine, icon, noPassword,
          password, passwordRow, subtitle, title, topLine, username, usernameRow);
    }
    // For example, if the first eight lookups succeed and username_row is the only missing view,
    // the message names R.id.username_row. A missing view earlier in the order would be reported
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
