/*
 * Returns the resource id of one fixed animated drawable.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.R;

public class AnimationUtil {
     public static int getAnimationId() {
          return R.drawable.anim_monkey_walk;
     }
}
