/*
 * Binds the view_ethernet_port_edit_purple layout to typed fields: a Wi-Fi port image, a view
 * container and a Wi-Fi container. inflate creates the view tree and passes its root to bind. bind
 * checks the three IDs in turn and throws a NullPointerException naming the first absent one. When
 * all are found, it returns a holder whose final fields point straight at those views.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewEthernetPortEditPurpleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView portWifi;

    @NonNull
    public final LinearLayout viewContainer;

    @NonNull
    public final LinearLayout wifiContainer;

    private ViewEthernetPortEditPurpleBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView portWifi, @NonNull LinearLayout viewContainer,
            @NonNull LinearLayout wifiContainer) {
        this.rootView = rootView;
        this.portWifi = portWifi;
        this.viewContainer = viewContainer;
        this.wifiContainer = wifiContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEthernetPortEditPurpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEthernetPortEditPurpleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching lets the parent's layout parameters apply while keeping root
        // as the layout's top view; any attachment happens in the next step.
        View root = inflater.inflate(R.layout.view_ethernet_port_edit_purple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEthernetPortEditPurpleBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block because the error path after it reads the last ID
        // assigned, which is the one that failed.
        int id;
        missingId: {
            id = R.id.port_wifi;
            // The lookup searches the root's descendants, and the result is typed by assignment,
            // so a view with this ID that is not an ImageView causes a ClassCastException rather
            // than a null.
            ImageView portWifi = ViewBindings.findChildViewById(rootView, id);
            if (portWifi == null) {
                break missingId;
            }

            id = R.id.view_container;
            LinearLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewContainer == null) {
                break missingId;
            }

            id = R.id.wifi_container;
            LinearLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
            if (wifiContainer == null) {
                break missingId;
            }

            // All three children exist at this point; the remaining requirement is that the root
            // is a LinearLayout, or this cast throws.
            return new ViewEthernetPortEditPurpleBinding((LinearLayout) rootView, portWifi,
                    viewContainer, wifiContainer);
        }
        // Example: if the layout lacks view_container, the break after that lookup leaves id at
        // R.id.view_container, and wifi_container is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
