/*
 * Binds the view_ethernet_port_edit_gold_wifi layout to typed fields. inflate builds the view tree
 * and passes its root to bind, which resolves three required descendants in a fixed order: the
 * Wi-Fi port image and two containers. The first one that is absent aborts binding with a
 * NullPointerException naming its resource ID. Otherwise the root and the three views are held in
 * final public fields for the caller to fill or toggle.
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

public final class ViewEthernetPortEditGoldWifiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView portWifi;

    @NonNull
    public final LinearLayout viewContainer;

    @NonNull
    public final LinearLayout wifiContainer;

    private ViewEthernetPortEditGoldWifiBinding(@NonNull LinearLayout rootView,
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
    public static ViewEthernetPortEditGoldWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEthernetPortEditGoldWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here; it is attached in the next
        // step so that root stays the layout's own root for bind.
        View root = inflater.inflate(R.layout.view_ethernet_port_edit_gold_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEthernetPortEditGoldWifiBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so the code after the labeled block can report
        // exactly which view was missing.
        int id;
        missingId: {
            id = R.id.port_wifi;
            // findChildViewById searches below the root, so each of these IDs must sit on a
            // descendant; an ID placed on the root itself would not be found and would end binding
            // here.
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

            // The root must be a LinearLayout or this cast throws ClassCastException, even though
            // every lookup above succeeded.
            return new ViewEthernetPortEditGoldWifiBinding((LinearLayout) rootView, portWifi,
                    viewContainer, wifiContainer);
        }
        // Only reached through a break, so id names the first missing view: with port_wifi and
        // view_container present but wifi_container absent, the message names wifi_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
