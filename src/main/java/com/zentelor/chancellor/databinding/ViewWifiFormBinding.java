/*
 * Inflates the view_wifi_form layout and holds typed references to its root LinearLayout and three
 * child views found by ID. Both inflate overloads end in bind. bind looks up each child in a fixed
 * order and either builds the holder or throws, naming the first ID it could not find. The fields
 * are final and set once in the private constructor, so callers get instances only through inflate
 * or bind.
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
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWifiFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView editPassword;

  @NonNull
  public final EditableValueRowItemView editSsid;

  @NonNull
  public final TextView tips;

  private ViewWifiFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueRowItemView editPassword, @NonNull EditableValueRowItemView editSsid,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.editPassword = editPassword;
    this.editSsid = editSsid;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWifiFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWifiFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for that parent
    // without adding the view. Adding happens in the addView just below, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_wifi_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWifiFormBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that was missing, and
    // the error message reports that ID.
    missingId: {
      id = R.id.edit_password;
      EditableValueRowItemView editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.edit_ssid;
      EditableValueRowItemView editSsid = ViewBindings.findChildViewById(rootView, id);
      if (editSsid == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewWifiFormBinding((LinearLayout) rootView, editPassword, editSsid, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
