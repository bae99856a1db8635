/*
 * Binds the device control shortcut layout, whose root is itself a RecyclerView, so getRoot and rv
 * point to one and the same list. The short inflate overload passes a null parent with no
 * attaching. The long one optionally adds the view to the parent and then defers to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class DeviceControlShortcutViewBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView rv;

    private DeviceControlShortcutViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.rv = rv;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceControlShortcutViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceControlShortcutViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_control_shortcut_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceControlShortcutViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the list, so rv is the root cast again rather than found by a child lookup;
        // a root of another type throws ClassCastException here.
        RecyclerView rv = (RecyclerView) rootView;

        return new DeviceControlShortcutViewBinding((RecyclerView) rootView, rv);
    }
}
