/*
 * Binds the dialog_msp_share layout: a transfer Button, a HeadBlock, a RecyclerView, a select-all
 * TextView and a nested navigator binding, all under a LinearLayout root. The inflate overloads
 * inflate that resource and call bind, and bind can also wrap a view inflated elsewhere. bind
 * resolves each child in a fixed order and throws a NullPointerException naming the first missing
 * id, so returned instances have no null fields.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogMspShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  /**
   * Looked up last, so it is reported as missing only when every other child is present.
   */
  @NonNull
  public final TextView selectAll;

  private DialogMspShareBinding(@NonNull LinearLayout rootView, @NonNull Button btnTransfer,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv,
      @NonNull TextView selectAll) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.rv = rv;
    this.selectAll = selectAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMspShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMspShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. When attachToParent is true, the view is
    // added to parent below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_msp_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMspShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the root cast, so a missing btn_transfer is reported even for a root of the
      // wrong type.
      id = R.id.btn_transfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      // The root doubles as dialog; a root that is not a LinearLayout throws a ClassCastException
      // here once btn_transfer has been found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator child is wrapped in its own binding before rv and select_all are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.select_all;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      return new DialogMspShareBinding((LinearLayout) rootView, btnTransfer, dialog, headBlock,
          binding_navigator, rv, selectAll);
    }
    // Example: if rv is absent, id is R.id.rv at the break and the message carries that resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
