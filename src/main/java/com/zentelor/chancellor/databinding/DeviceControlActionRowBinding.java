/*
 * Wraps the inflated device control action row, whose root must be a LinearLayout, behind the
 * ViewBinding interface. Both inflate overloads funnel into bind, which only checks for null and
 * casts the root. No child views are looked up, so the binding exposes just the root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class DeviceControlActionRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private DeviceControlActionRowBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceControlActionRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceControlActionRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for it; attaching is
        // done separately below, and only when requested.
        View root = inflater.inflate(R.layout.device_control_action_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceControlActionRowBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DeviceControlActionRowBinding((LinearLayout) rootView);
    }
}
