/*
 * Builds one Animation for a view entering and one for it leaving, each from the view and the
 * AnimationEventType in play.
 */
package io.bidmachine.rendering.internal.animation;

import android.view.View;

import androidx.annotation.NonNull;

import io.bidmachine.rendering.model.AnimationEventType;

public interface ViewAnimationFactory {

    Animation createEnterAnimation(
            @NonNull View view,
            @NonNull AnimationEventType animationEventType
    );

    Animation createExitAnimation(
            @NonNull View view,
            @NonNull AnimationEventType animationEventType
    );
}
