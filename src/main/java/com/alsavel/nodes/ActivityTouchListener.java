/*
 * Routes every touch on the game surface to a GestureTouchHandler built for the view's context and
 * the activity's static game. Before doing so, it asks the activity to restore immersive mode.
 */
package com.alsavel.nodes;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.alsavel.nodes.gesture.GestureTouchHandler;

final class ActivityTouchListener implements View.OnTouchListener
{
    final NodesBaseActivity activity;
    final GLSurfaceView view;
    GestureTouchHandler touchHandler;

    ActivityTouchListener(NodesBaseActivity activity, GLSurfaceView view)
    {
        this.activity = activity;
        this.view = view;
        this.touchHandler = new GestureTouchHandler(this.view.getContext(), NodesBaseActivity.game);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // This runs on each event, so any touch restores immersive mode before the gesture is
        // handled.
        this.activity.enableImmersive();
        return this.touchHandler.onTouch(view, motionEvent);
    }
}
