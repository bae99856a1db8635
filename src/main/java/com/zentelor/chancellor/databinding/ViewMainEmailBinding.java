/*
 * Binds the view_main_email layout: a RelativeLayout root with a Button, input_email_create, and
 * an EditTextView, input_email_text. Both inflate overloads inflate without attaching, optionally
 * add the root to parent afterwards, and call bind. bind looks up the two children by id and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditTextView;

public final class ViewMainEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button inputEmailCreate;

  @NonNull
  public final EditTextView inputEmailText;

  private ViewMainEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull Button inputEmailCreate, @NonNull EditTextView inputEmailText) {
    this.rootView = rootView;
    this.inputEmailCreate = inputEmailCreate;
    this.inputEmailText = inputEmailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root. parent, when given, only
    // provides layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_main_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // input_email_create is checked before input_email_text, so when both are absent the message
    // names input_email_create.
    missingId: {
      id = R.id.input_email_create;
      Button inputEmailCreate = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailCreate == null) {
        break missingId;
      }

      id = R.id.input_email_text;
      // The generic lookup is unchecked, so a view with this id that is not an EditTextView fails
      // here with ClassCastException.
      EditTextView inputEmailText = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailText == null) {
        break missingId;
      }

      return new ViewMainEmailBinding((RelativeLayout) rootView, inputEmailCreate, inputEmailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
