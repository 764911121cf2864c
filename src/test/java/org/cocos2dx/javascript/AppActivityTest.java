/*
 * Launches AppActivity and checks its link to the engine: the content view's first child is a
 * Cocos2dxGLSurfaceView, SDKWrapper holds the activity as its context, and the back key becomes
 * the script call cc.Main.onNativeBackCallBack().
 */
package org.cocos2dx.javascript;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import testsupport.Engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchShowsTheEngineViewAndInitsTheWrapper() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // context is private in SDKWrapper, so it is read by reflection to check that it is the
        // very same activity instance.
        Field context = SDKWrapper.class.getDeclaredField("context");
        context.setAccessible(true);
        assertSame(activity, context.get(SDKWrapper.getInstance()));
    }

    @Test
    public void backKeyReachesTheEngine() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // onKeyDown returns false for back, so the key is not consumed there, yet the script call
        // still reaches the engine.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Engine.idleUntil(() -> Engine.scripts().contains("cc.Main.onNativeBackCallBack()"));
    }
}
