/*
 * Binds the views of the clickable_row_item_loading layout: a LinearLayout root whose children
 * include body and left and right part containers, a message text, key and value texts and a
 * LoadingIconView. inflate creates the tree and defers to bind, which resolves all eight children
 * in a fixed order. The binding is constructed only when every lookup succeeds. A missing child
 * ends the lookups at once and surfaces as a NullPointerException carrying that child's resource
 * name, so a layout edit that drops or renames an id fails on the first bind instead of later at
 * use.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

public final class ClickableRowItemLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout rightPart;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  /**
   * Typed as LoadingIconView, so if the view under value_loading is of another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingIconView valueLoading;

  private ClickableRowItemLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout body, @NonNull LinearLayout bottomLine,
      @NonNull LinearLayout leftPart, @NonNull TextView message,
      @NonNull RelativeLayout rightPart, @NonNull TextView settingKey,
      @NonNull TextView settingValue, @NonNull LoadingIconView valueLoading) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.leftPart = leftPart;
    this.message = message;
    this.rightPart = rightPart;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.valueLoading = valueLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; attaching is done
    // separately by addView.
    View root = inflater.inflate(R.layout.clickable_row_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemLoadingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    // Eight lookups run in field order, and a break leaves id at the failing lookup. For example,
    // if message is missing, body, bottom_line and left_part were found and id equals
    // R.id.message.
    missingId: {
      id = R.id.body;
      RelativeLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.right_part;
      RelativeLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      id = R.id.value_loading;
      LoadingIconView valueLoading = ViewBindings.findChildViewById(rootView, id);
      if (valueLoading == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed, so a root of the wrong type surfaces
      // as ClassCastException rather than as the missing-view message.
      return new ClickableRowItemLoadingBinding((LinearLayout) rootView, body, bottomLine, leftPart,
          message, rightPart, settingKey, settingValue, valueLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
