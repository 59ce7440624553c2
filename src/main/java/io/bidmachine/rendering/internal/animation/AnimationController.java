/*
 * Contract for animating ad elements and their views. Elements are registered with addAnimation
 * and views readied with prepareView. Animations are then triggered per AnimationEventType through
 * setVisible, prepareAndAnimate, animate or animateElement, with optional finish and skip
 * callbacks. The static helper lets callers omit trailing prepareAndAnimate arguments by flagging
 * them in a bitmask.
 */
package io.bidmachine.rendering.internal.animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.rendering.internal.AdElement;
import io.bidmachine.rendering.internal.AnimationView;
import io.bidmachine.rendering.model.AnimationEventType;

public interface AnimationController {

    void addAnimation(@NonNull AdElement adElement);

    void prepareView(AnimationView view);

    boolean hasAnimation(int id);

    void setVisible(
            @Nullable AdElement adElement,
            boolean visible,
            @NonNull AnimationEventType animationEventType);

    void clearAnimation(@Nullable AnimationView view, @NonNull AnimationEventType animationEventType);

    void cancel();

    /**
     * Calls {@link #prepareAndAnimate} with default values for the arguments whose bits are set in
     * {@code mask}: 4 for {@code silent}, 8 for {@code onAnimationFinished}, 16 for {@code skipListener}.
     */
    static void prepareAndAnimateWithDefaults(
            AnimationController controller,
            AdElement adElement,
            AnimationEventType animationEventType,
            boolean silent,
            @Nullable Runnable onAnimationFinished,
            @Nullable Runnable skipListener,
            int mask,
            Object superCall) {
        // Any non-null superCall is rejected with UnsupportedOperationException, so the helper
        // serves only direct calls on the controller.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: prepareAndAnimate");
        }
        // Example: mask 12 sets bits 4 and 8, so silent becomes false and onAnimationFinished
        // becomes null, while skipListener passes through as given; adElement and
        // animationEventType are never replaced.
        controller.prepareAndAnimate(
                adElement,
                animationEventType,
                (mask & 4) != 0 ? false : silent,
                (mask & 8) != 0 ? null : onAnimationFinished,
                (mask & 0x10) != 0 ? null : skipListener);
    }

    void prepareAndAnimate(
            @NonNull AdElement adElement,
            @NonNull AnimationEventType animationEventType,
            boolean silent,
            @Nullable Runnable onAnimationFinished,
            @Nullable Runnable skipListener);

    void animate(
            @Nullable AnimationView view,
            @NonNull AnimationEventType animationEventType,
            boolean force,
            @Nullable Runnable onAnimationFinished,
            @Nullable Runnable skipListener);

    void animateElement(
            AdElement adElement,
            AnimationEventType animationEventType,
            boolean force,
            @Nullable Runnable onAnimationFinished,
            @Nullable Runnable skipListener);
}
