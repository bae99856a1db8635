package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingDataView;

/**
 * View binding for the layout file dialog_add_tag.xml. The class contains references to the
 * views in the layout file and provides methods for inflating and binding the layout.
 */
public final class DialogAddTagBinding implements ViewBinding {
  /**
   * The root view of the layout, which is a LinearLayout and the parent container for all
   * the other views in the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout of the dialog, the same view as the root view. It contains an
   * EditNavBar view, a LoadingDataView view, and a RecyclerView view.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The navigation bar of the dialog.
   */
  @NonNull
  public final EditNavBar navbar;

  /**
   * The view shown when there is no data.
   */
  @NonNull
  public final LoadingDataView noData;

  /**
   * The RecyclerView of the dialog's list.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * Private. bind checks each view before calling it, so every field is non-null.
   */
  private DialogAddTagBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull LoadingDataView noData, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.noData = noData;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns an instance of the view binding class {@code DialogAddTagBinding} for
   * the layout file {@code dialog_add_tag.xml}, inflated without a parent.
   *
   * @param inflater The layout inflater instance that is used to create the view hierarchy of
   *     the layout file.
   * @return An instance of the {@code DialogAddTagBinding} class that is associated with the
   *     layout file {@code dialog_add_tag.xml}.
   */
  @NonNull
  public static DialogAddTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns an instance of DialogAddTagBinding that has been inflated from the
   * layout file dialog_add_tag.xml, using the provided parent view and attachToParent flag.
   *
   * @param inflater The LayoutInflater used to inflate the layout file.
   * @param parent The parent view that the inflated view will be attached to, or null if the
   *         view should not be attached to any parent.
   * @param attachToParent Whether or not the inflated view should be attached to the parent
   *         view.
   * @return An instance of DialogAddTagBinding that has been inflated from the layout file.
   */
  @NonNull
  public static DialogAddTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_add_tag, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code View} to a new instance of {@code DialogAddTagBinding}.
   * 
   * @param rootView The root view of the layout file.
   * @return A new instance of {@code DialogAddTagBinding}.
   */
  @NonNull
  public static DialogAddTagBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup, so a break reports the right view.
    int id;
    missingId: {
      // The root is the dialog and is cast first, so a wrong root type throws ClassCastException
      // ahead of any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogAddTagBinding((LinearLayout) rootView, dialog, navbar, noData, rv);
    }
    // Converts the missing ID to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
