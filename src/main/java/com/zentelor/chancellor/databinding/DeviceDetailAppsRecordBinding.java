/*
 * Binds one app record row: a LinearLayout root with a single app name text view. The inflate
 * overloads create the row, optionally attach it and pass it to bind. bind requires the app_name
 * child and throws a NullPointerException naming that ID when it is absent.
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

public final class DeviceDetailAppsRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView appName;

    private DeviceDetailAppsRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView appName) {
        this.rootView = rootView;
        this.appName = appName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceDetailAppsRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceDetailAppsRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not forwarded to the inflater: the parent only supplies layout params,
        // and addView below does the attaching, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.device_detail_apps_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceDetailAppsRecordBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.app_name;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after app_name is found, so a root of the
            // wrong type that also lacks the child reports the missing ID first.
            return new DeviceDetailAppsRecordBinding((LinearLayout) rootView, appName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
