/*
 * Makes a view blink by fading its alpha from 0 to 1 and back.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimationHelper {

    public static void loadFlashingViewAnimation(View view){
        Animation flash = new AlphaAnimation(0.0f, 1.0f);
        flash.setDuration(210);
        flash.setStartOffset(100);
        flash.setRepeatMode(Animation.REVERSE);
        // Ten repeats after the first run gives 11 runs of 210 ms, about 2.4 s including the 100
        // ms offset. An odd run count ends fading in, at alpha 1.
        flash.setRepeatCount(10);
        view.startAnimation(flash);
    }
}
