/*
 * Looks up a view animation by resource id in a static map, inflating it from resources when it is
 * absent, and strips any listener before handing it out.
 */
package com.lorvetro.evop.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;
import java.util.Map;

public class AnimUtils {

    private AnimUtils() {
    }

    private static final Map<Integer, Animation> animationMap = new HashMap<>();

    public static Animation getAnimation(Context context, int animResId) {
        Animation anim = animationMap.get(animResId);
        if (anim == null) {
            anim = AnimationUtils.loadAnimation(context, animResId);
        }

        // Clears a listener set by an earlier user so a returned Animation never calls back into
        // that user.
        anim.setAnimationListener(null);


        return anim;
    }
}
