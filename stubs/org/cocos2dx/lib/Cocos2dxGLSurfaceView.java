package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the cocos2d-x engine's GL view: a GLSurfaceView inflated from the layout, whose own
 * GL thread runs the renderer and the events queued on it.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer)
    {
        setRenderer(renderer);
    }
}
