/*
 * An intro screen of four slides in order: a welcome text slide, two slides with custom layouts,
 * and a closing thank-you slide. They are shown with a flow page transition and a page indicator.
 * Done and Skip both end in finish(), so the activity closes either way.
 */
package com.pridalix.ecobeewrap;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroCustomLayoutFragment;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.AppIntroPageTransformerType;

public class AppTutorial extends AppIntro2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both text slides use the same image, background drawable and three colors.
        addSlide(AppIntroFragment.newInstance("Welcome to ecobeeWrap", "We are going to provide you with some information on ecobeeWrap's core features over the next few panels. You can zoom in on any of the images if needed.", R.drawable.tutorial_image, Color.BLUE, Color.BLACK, Color.WHITE, 0, 0, R.drawable.tutorial_background));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.tutorial_slide_1));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.tutorial_slide_2));
        addSlide(AppIntroFragment.newInstance("Thank you!", "There are many powerful options in ecobeeWrap so be sure to check out the Settings menu. Thank you for installing the app and we hope you enjoy using ecobeeWrap!", R.drawable.tutorial_image, Color.BLUE, Color.BLACK, Color.WHITE, 0, 0, R.drawable.tutorial_background));
        setTransformer(AppIntroPageTransformerType.Flow.INSTANCE);
        setIndicatorEnabled(true);
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        // Runs the library's own handling before closing the screen.
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        // Same as Done: the library handles the event first, then the activity closes.
        super.onSkipPressed(currentFragment);
        finish();
    }
}
