/*
 * Click listener that ignores every click, because its onClick body is empty.
 */
package com.gs.bellowfellow.magic_world;

import android.view.View;

public class OnStartClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
