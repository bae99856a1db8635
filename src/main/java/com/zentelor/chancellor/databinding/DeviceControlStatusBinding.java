/*
 * Binds the device control status layout: a LinearLayout root holding an icon image and the
 * RelativeLayout behind it. inflate builds the view tree and hands it to bind. bind looks up the
 * two children by ID, icon first and then the background, and builds the binding only once both
 * are found. A missing child ends the labelled block early and is reported by its resource name in
 * a NullPointerException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DeviceControlStatusBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RelativeLayout iconBackground;

    private DeviceControlStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull RelativeLayout iconBackground) {
        this.rootView = rootView;
        this.icon = icon;
        this.iconBackground = iconBackground;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceControlStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceControlStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_control_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceControlStatusBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        // Each lookup sets id before searching, so on a break id names the first view not found.
        // If icon is present but icon_background is not, the message carries the icon_background
        // resource name and the binding is never built.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.icon_background;
            RelativeLayout iconBackground = ViewBindings.findChildViewById(rootView, id);
            if (iconBackground == null) {
                break missingId;
            }

            return new DeviceControlStatusBinding((LinearLayout) rootView, icon, iconBackground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
