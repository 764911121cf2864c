package org.cocos2dx.javascript;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches AppActivity as Android does (create, start, resume)
 * and prints what came up. Not part of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs create, start, postCreate, resume and visible in order before the activity
        // is returned.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // getChildAt(0) is null when no content view was set, and this line then throws.
        System.out.println("Launched " + activity.getClass().getName() + " of " + activity.getPackageName()
                + " (created, started, resumed), showing " + content.getChildAt(0).getClass().getName());
    }
}
