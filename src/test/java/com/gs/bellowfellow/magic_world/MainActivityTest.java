/*
 * Runs the start screen under Robolectric with the choreographer paused, so animations move only
 * when runFrames idles the main looper. The tests check that the idle loop switches weapons, that
 * both start buttons and both pictures open the quiz with the matching gender extra and finish,
 * that a touch shows a press and still clicks, that the three link buttons send ACTION_VIEW with
 * their URLs, and that back neither finishes nor starts anything. setUp is also called inside
 * tests to get a fresh activity.
 */
package com.gs.bellowfellow.magic_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void setUp() {
        // Paused, frames never run on their own; each test decides how much animation time passes.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void runFrames(long millis) {
        // Idles one frame delay per step until millis is covered, so runFrames(1) is exactly one
        // frame; with a 16 ms delay, runFrames(1600) idles 100 frames.
        for (long t = 0; t < millis; t += ShadowChoreographer.getFrameDelay().toMillis())
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    @Test
    public void idleLoopShakesEachWeaponInTurn() {
        // Steps one frame at a time until isSword turns false; the 200-frame cap stops the loop if
        // it never switches, and the asserts then fail.
        for (int frame = 0; frame < 200 && activity.isSword; frame++) runFrames(1);
        assertSame(activity.findViewById(R.id.wand_start), activity.weapon);
        assertSame(activity.shake_weapon, activity.weapon.getAnimation());
        for (int frame = 0; frame < 200 && !activity.isSword; frame++) runFrames(1);
        assertSame(activity.findViewById(R.id.sword_start), activity.weapon);
        assertSame(activity.shake_weapon, activity.weapon.getAnimation());
    }

    private void assertOpensQuiz(int viewId, String gender) {
        activity.findViewById(viewId).performClick();
        // 1600 ms of frames pass before the started intent is read, so a start that waits on
        // animation frames is included.
        runFrames(1600);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(gender, next.getStringExtra("gender"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swordButtonAndPictureOpenTheBoysQuiz() {
        assertOpensQuiz(R.id.startBtn_boy, "boys");
        // The first activity is already finishing, so a new one is built before clicking the
        // picture.
        setUp();
        assertOpensQuiz(R.id.sword_start, "boys");
    }

    @Test
    public void wandButtonAndPictureOpenTheGirlsQuiz() {
        assertOpensQuiz(R.id.startBtn_girl, "girls");
        setUp();
        assertOpensQuiz(R.id.wand_start, "girls");
    }

    @Test
    public void touchShowsThePressAndTheClickStillArrives() {
        View button = activity.findViewById(R.id.startBtn_girl);
        // Both events use the same down time and position, as one press held for 50 ms.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 0.5 while held and 1 after release, within 0.01.
        assertEquals(0.5f, button.getAlpha(), 0.01f);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1f, button.getAlpha(), 0.01f);
        runFrames(1600);
        // A started intent carrying "girls" shows the click still arrived after the touch events.
        assertEquals("girls", shadowOf(activity).getNextStartedActivity().getStringExtra("gender"));
    }

    @Test
    public void rateMoreAndPrivacyOpenTheirPages() {
        // Each row pairs a button id with the string resource expected as the intent's data.
        int[][] buttons = {{R.id.rateBtn, R.string.url_app}, {R.id.moreBtn, R.string.url_developer},
                {R.id.privacyBtn, R.string.url_privacy}};
        for (int[] b : buttons) {
            activity.findViewById(b[0]).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(activity.getString(b[1]), browser.getDataString());
        }
    }

    @Test
    public void backLeavesTheStartScreenOpen() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
