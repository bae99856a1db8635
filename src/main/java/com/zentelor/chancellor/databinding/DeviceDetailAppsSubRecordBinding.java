/*
 * Binds an app sub-record row: a LinearLayout root holding a duration text, a LinearLayout
 * separator and a timestamp text. bind looks these up by ID in the fixed order duration,
 * separator, timestamp. It returns the binding only when all three exist. The first one missing
 * stops the search, and its resource name is put into the thrown NullPointerException.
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

public final class DeviceDetailAppsSubRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView duration;

    @NonNull
    public final LinearLayout separator;

    @NonNull
    public final TextView timestamp;

    private DeviceDetailAppsSubRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView duration,
            @NonNull LinearLayout separator, @NonNull TextView timestamp) {
        this.rootView = rootView;
        this.duration = duration;
        this.separator = separator;
        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceDetailAppsSubRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceDetailAppsSubRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_detail_apps_sub_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceDetailAppsSubRecordBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        // Example: with duration and separator present but timestamp absent, id is last set to
        // R.id.timestamp before the break, so the message names timestamp. If duration is absent,
        // the two later IDs are never searched.
        missingId: {
            id = R.id.duration;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            id = R.id.separator;
            LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.timestamp;
            TextView timestamp = ViewBindings.findChildViewById(rootView, id);
            if (timestamp == null) {
                break missingId;
            }

            // Arguments follow the constructor order duration, separator, timestamp; duration and
            // timestamp are both TextView, so swapping them would still compile.
            return new DeviceDetailAppsSubRecordBinding((LinearLayout) rootView, duration, separator, timestamp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
