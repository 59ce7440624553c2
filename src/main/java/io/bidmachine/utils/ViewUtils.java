/*
 * Attaches, replaces, detaches and checks the nesting of Android views. Exceptions while adding or
 * clearing views are sent to ErrorLogger instead of propagating.
 */
package io.bidmachine.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.core.ErrorLogger;

public class ViewUtils {

    public static void addViewSafely(@NonNull ViewGroup parent, @NonNull View view, @Nullable ViewGroup.LayoutParams layoutParams) {
        try {
            // The view is detached first because ViewGroup.addView throws when the view already
            // has a parent. This lets a view move between containers.
            removeFromParent(view);
            if (layoutParams != null) {
                parent.addView(view, layoutParams);
            } else {
                parent.addView(view);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void replaceView(@NonNull ViewGroup parent, @NonNull View view, @Nullable ViewGroup.LayoutParams layoutParams) {
        try {
            // A failure while clearing is logged, and the add below is still attempted.
            parent.removeAllViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        addViewSafely(parent, view, layoutParams);
    }

    public static void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        // Parents that are not ViewGroups are left untouched.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Walks up the child's parent chain recursively. It returns true when a direct parent is the
     * given one, or when an ancestor is a descendant of it. A view passed as both parent and child
     * yields false.
     */
    public static boolean isDescendantOf(@NonNull ViewGroup parent, @NonNull View child) {
        boolean isDescendant = false;
        ViewParent childParent = child.getParent();
        if (childParent instanceof ViewGroup) {
            final ViewGroup childGroup = (ViewGroup) childParent;
            if (childGroup.equals(parent) || isDescendantOf(parent, childGroup)) {
                isDescendant = true;
            }
        }
        return isDescendant;
    }
}
