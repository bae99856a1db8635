package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.core.WrapContentHeightViewPaper;
import com.zentelor.chancellor.view.HeadBlock;

/**
 * View binding for the {@code dialog_add_new_device_count_down.xml} layout. It holds
 * references to the root view of the layout and its views, and provides methods for
 * inflating the layout and binding it to an existing view hierarchy.
 */
public final class DialogAddNewDeviceCountDownBinding implements ViewBinding {
  /**
   * The root view of the layout file associated with this object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The benefits view pager.
   */
  @NonNull
  public final WrapContentHeightViewPaper benefitsViewPaper;

  /**
   * The root {@link LinearLayout} of the layout, the same view as the root view.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The {@link HeadBlock} view of the layout.
   */
  @NonNull
  public final HeadBlock headBlock;

  /**
   * The binding of the included close navigation view.
   */
  @NonNull
  public final NavCloseBinding nav;

  /**
   * The indicator for the benefits view pager.
   */
  @NonNull
  public final LinearLayout viewPaperIndicator;

  /**
   * The container of the view pager indicator.
   */
  @NonNull
  public final RelativeLayout viewPaperIndicatorContainer;

  /**
   * Private so that instances come only from bind, which has already checked every view, so every
   * field holds a non-null view.
   */
  private DialogAddNewDeviceCountDownBinding(@NonNull LinearLayout rootView,
      @NonNull WrapContentHeightViewPaper benefitsViewPaper, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavCloseBinding nav,
      @NonNull LinearLayout viewPaperIndicator,
      @NonNull RelativeLayout viewPaperIndicatorContainer) {
    this.rootView = rootView;
    this.benefitsViewPaper = benefitsViewPaper;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.nav = nav;
    this.viewPaperIndicator = viewPaperIndicator;
    this.viewPaperIndicatorContainer = viewPaperIndicatorContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns a new instance of the view binding class for the layout file
   * {@code dialog_add_new_device_count_down.xml}, without a parent.
   *
   * @param inflater The {@link LayoutInflater} instance used for inflating the layout file.
   *
   * @return A new instance of the view binding class for the layout file
   * {@code dialog_add_new_device_count_down.xml}.
   */
  @NonNull
  public static DialogAddNewDeviceCountDownBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of {@link DialogAddNewDeviceCountDownBinding} by inflating the
   * {@code dialog_add_new_device_count_down.xml} layout file.
   *
   * @param inflater The layout inflater used to inflate the layout file.
   * @param parent The parent view group or null if the view is not attached to a parent.
   * @param attachToParent Whether the inflated view is attached to the parent view group or not.
   * @return A new instance of {@link DialogAddNewDeviceCountDownBinding}.
   */
  @NonNull
  public static DialogAddNewDeviceCountDownBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params from it. False keeps the
    // inflater from attaching, since attaching is done on the next lines.
    View root = inflater.inflate(R.layout.dialog_add_new_device_count_down, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException before any
      // binding is done.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code View} to a new instance of
   * {@code DialogAddNewDeviceCountDownBinding}.
   *
   * @param rootView The root view of the layout.
   * @return A new instance of
   *     {@code DialogAddNewDeviceCountDownBinding}.
   * @throws NullPointerException if a required view is missing.
   */
  @NonNull
  public static DialogAddNewDeviceCountDownBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names the view that was absent.
    // Lookups stop at the first missing view.
    int id;
    missingId: {
      id = R.id.benefits_view_paper;
      WrapContentHeightViewPaper benefitsViewPaper = ViewBindings.findChildViewById(rootView, id);
      if (benefitsViewPaper == null) {
        break missingId;
      }

      // The root itself is the dialog, so no lookup is needed. A root that is not a LinearLayout
      // fails here with ClassCastException instead of the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // The included layout is bound on its own, and its bind can throw for views missing inside
      // it.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.view_paper_indicator;
      LinearLayout viewPaperIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPaperIndicator == null) {
        break missingId;
      }

      id = R.id.view_paper_indicator_container;
      RelativeLayout viewPaperIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewPaperIndicatorContainer == null) {
        break missingId;
      }

      return new DialogAddNewDeviceCountDownBinding((LinearLayout) rootView,
          benefitsViewPaper, dialog, headBlock, binding_nav, viewPaperIndicator,
          viewPaperIndicatorContainer);
    }
    // getResourceName gives the full "package:type/name" form, so the message identifies the exact
    // ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
