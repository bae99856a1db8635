/*
 * Wraps the SSH console settings dialog layout in a binding object with typed fields for a head
 * block, three LinearLayout containers, the ip and password rows, a tips text and a nested
 * navigator binding. The inflate methods create the view tree and hand it to bind. bind resolves
 * each child by id in a fixed order and stops with a NullPointerException at the first one it
 * cannot find, so a returned binding never has an empty field.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

@SuppressWarnings("rawtypes")
public final class DialogSettingSshConsoleBinding implements ViewBinding {
  /**
   * The layout root, also exposed as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final LinearLayout lansContainer;

  /**
   * Nested binding made from the navigator child, giving access to that block's own views.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout networksContainer;

  @NonNull
  public final ClickableRowItemView rowIp;

  @NonNull
  public final ClickableRowItemView rowPassword;

  @NonNull
  public final TextView tips;

  @NonNull
  public final LinearLayout wansContainer;

  /**
   * Private, so bind is the only way to create an instance, and it checks each view first.
   */
  private DialogSettingSshConsoleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull LinearLayout lansContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout networksContainer, @NonNull ClickableRowItemView rowIp,
      @NonNull ClickableRowItemView rowPassword, @NonNull TextView tips,
      @NonNull LinearLayout wansContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.lansContainer = lansContainer;
    this.navigator = navigator;
    this.networksContainer = networksContainer;
    this.rowIp = rowIp;
    this.rowPassword = rowPassword;
    this.tips = tips;
    this.wansContainer = wansContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingSshConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingSshConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so the parent only
    // supplies layout params here. The explicit addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_setting_ssh_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingSshConsoleBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException, not with the missing-id error.
      LinearLayout dialog = (LinearLayout) rootView;

      // Children are checked in this order: head_block, lans_container, navigator,
      // networks_container, row_ip, row_password, tips, wans_container. The first one that is
      // absent is the one named in the error.
      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.lans_container;
      LinearLayout lansContainer = ViewBindings.findChildViewById(rootView, id);
      if (lansContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator child is wrapped in its own binding before the remaining ids are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.networks_container;
      LinearLayout networksContainer = ViewBindings.findChildViewById(rootView, id);
      if (networksContainer == null) {
        break missingId;
      }

      id = R.id.row_ip;
      ClickableRowItemView rowIp = ViewBindings.findChildViewById(rootView, id);
      if (rowIp == null) {
        break missingId;
      }

      id = R.id.row_password;
      ClickableRowItemView rowPassword = ViewBindings.findChildViewById(rootView, id);
      if (rowPassword == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.wans_container;
      LinearLayout wansContainer = ViewBindings.findChildViewById(rootView, id);
      if (wansContainer == null) {
        break missingId;
      }

      return new DialogSettingSshConsoleBinding((LinearLayout) rootView, dialog, headBlock,
          lansContainer, binding_navigator, networksContainer, rowIp, rowPassword, tips,
          wansContainer);
    }
    // Reached only through a break, so id still holds the id that failed; its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
