package com.valretec.artisan1;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Robolectric's clock stands still while the main looper idles, so a scroll animation that posts
 * itself until its time is up (ultra-ptr's pull-to-refresh) would never end: here each read of the
 * animation time lets one 16 ms frame pass.
 */
@Implements(AnimationUtils.class)
public class FrameClock {
    @Implementation
    protected static long currentAnimationTimeMillis() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return SystemClock.uptimeMillis();
    }
}
