package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the cocos2d-x engine's helper: the engine's own set-up has nothing to do here.
 */
public class Cocos2dxHelper
{
    public static void init(Context context, Cocos2dxActivity listener)
    {
    }
}
