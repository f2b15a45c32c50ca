package com.gs.bellowfellow.magic_world;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tap effect: the pressed view goes part-transparent while held and is restored on release or
 * cancel. Returns false, so the view's own click still arrives.
 */
public class OnTouchListenerTransparent implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
