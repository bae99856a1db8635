package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.SelectModeOptionItemView;

/**
 * View binding for the {@code dialog_add_to_your_network.xml} layout. The root LinearLayout
 * holds the head block, the mode options and the navigator of the dialog.
 */
public final class DialogAddToYourNetworkBinding implements ViewBinding {
  /**
   * The root view of the "Add to your network" dialog, a LinearLayout which contains all
   * other views in the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The bridge mode option of the dialog.
   */
  @NonNull
  public final SelectModeOptionItemView bridgeMode;

  /**
   * The root LinearLayout of the dialog layout, the same view as the root view.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The {@link HeadBlock} view of the layout.
   */
  @NonNull
  public final HeadBlock headBlock;

  /**
   * The binding of the included navigator view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * The simple DHCP mode option of the dialog.
   */
  @NonNull
  public final SelectModeOptionItemView simpleDhcpMode;

  /**
   * Private, so instances come only from bind once every view has been found and none is null.
   */
  private DialogAddToYourNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull SelectModeOptionItemView bridgeMode, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull SelectModeOptionItemView simpleDhcpMode) {
    this.rootView = rootView;
    this.bridgeMode = bridgeMode;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.simpleDhcpMode = simpleDhcpMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns an instance of DialogAddToYourNetworkBinding, the view binding class for
   * the layout file dialog_add_to_your_network.xml, inflated without a parent.
   *
   * @param inflater The LayoutInflater instance used to inflate the layout file.
   * @return A DialogAddToYourNetworkBinding instance, which is a view binding class generated
   *     for the layout file.
   */
  @NonNull
  public static DialogAddToYourNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns an instance of DialogAddToYourNetworkBinding that can be used to
   * access the layout contents. If attachToParent is true, the inflated view will be added
   * as a child of the parent view group.
   * 
   * @param inflater The LayoutInflater instance used to inflate the layout.
   * @param parent The parent ViewGroup to which the inflated view should be added.
   * @param attachToParent Whether or not to attach the inflated view to the parent view group.
   * 
   * @return An instance of DialogAddToYourNetworkBinding that can be used to access the layout
   *     contents.
   */
  @NonNull
  public static DialogAddToYourNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets matching layout params. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.dialog_add_to_your_network, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given view to an instance of DialogAddToYourNetworkBinding and returns it.
   *
   * @param rootView The root view of the layout file that defines the dialog.
   * @return A newly created instance of DialogAddToYourNetworkBinding bound to the given view.
   */
  @NonNull
  public static DialogAddToYourNetworkBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, which the error reports after a break.
    int id;
    missingId: {
      id = R.id.bridge_mode;
      SelectModeOptionItemView bridgeMode = ViewBindings.findChildViewById(rootView, id);
      if (bridgeMode == null) {
        break missingId;
      }

      // The root serves as the dialog. A root that is not a LinearLayout throws ClassCastException
      // here.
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
      // Binding the included navigator can throw for a view missing inside it, before
      // simple_dhcp_mode is checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.simple_dhcp_mode;
      SelectModeOptionItemView simpleDhcpMode = ViewBindings.findChildViewById(rootView, id);
      if (simpleDhcpMode == null) {
        break missingId;
      }

      return new DialogAddToYourNetworkBinding((LinearLayout) rootView, bridgeMode, dialog,
          headBlock, binding_navigator, simpleDhcpMode);
    }
    // Gives the full resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
