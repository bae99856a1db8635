/*
 * Inflates the fragment_barcode_reader layout, or wraps an existing view, and exposes the camera
 * preview and the graphic overlay beneath a FrameLayout root. Both inflate overloads end in bind,
 * which finds the preview and then the overlay, and throws NullPointerException naming whichever
 * is missing first. The binding holds only view references; starting the camera or drawing on the
 * overlay is left to its callers.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.qrcode.camera.CameraSourcePreview;
import com.zentelor.chancellor.view.qrcode.camera.GraphicOverlay;

public final class FragmentBarcodeReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CameraSourcePreview cameraPreview;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  private FragmentBarcodeReaderBinding(@NonNull FrameLayout rootView,
      @NonNull CameraSourcePreview cameraPreview, @NonNull GraphicOverlay graphicOverlay) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.graphicOverlay = graphicOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the FrameLayout root is what comes back, and the parent
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_barcode_reader, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeReaderBinding bind(@NonNull View rootView) {
    int id;
    // Before each search the id is recorded, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.cameraPreview;
      CameraSourcePreview cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      // This lookup runs only if the preview was found, so a layout missing both views reports
      // cameraPreview.
      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both children were
      // found.
      return new FragmentBarcodeReaderBinding((FrameLayout) rootView, cameraPreview, graphicOverlay);
    }
    // The numeric id is turned into its resource name, such as
    // com.zentelor.chancellor:id/graphicOverlay, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
