// Stand-in for SDKBox's base activity, a Cocos2d-x activity.
package com.sdkbox.plugin;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SDKBoxActivity extends Cocos2dxActivity {
}
