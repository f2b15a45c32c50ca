/*
 * Drives QuestionsActivity under Robolectric with the real resource arrays, started by an intent
 * that carries only the gender extra. One test clicks through the whole boys quiz and checks the
 * intent handed to ResultActivity; the other checks how the first two girls questions draw their
 * answers.
 */
package com.gs.bellowfellow.magic_world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    private QuestionsActivity start(String gender) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class).putExtra("gender", gender);
        return Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
    }

    @Test
    public void answeringEveryQuestionOpensTheResultWithTheScores() {
        QuestionsActivity activity = start("boys");
        int[] buttons = {R.id.answerBtn_1, R.id.answerBtn_2, R.id.answerBtn_3, R.id.answerBtn_4};
        // Button k is clicked while question k is shown, so each question's answer k is scored.
        for (int button : buttons) activity.findViewById(button).performClick();

        // Key_boys_0[0] "0 3", Key_boys_1[1] "1 2", Key_boys_2[2] "2 5", Key_boys_3[3] "0 1"
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("boys", next.getStringExtra("gender"));
        // Adding {0,3}, {1,2}, {2,5} and {0,1} gives indices 0, 1 and 2 two points each and
        // indices 3 and 5 one point each.
        assertArrayEquals(new int[]{2, 2, 2, 1, 0, 1}, next.getIntArrayExtra("Scores"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picQuestionShowsPicturesAndTextQuestionText() {
        QuestionsActivity activity = start("girls");
        Button answer = activity.findViewById(R.id.answerBtn_1);
        // The first click moves on to question 1; the asserts expect question 0 to be a picture
        // question and question 1 a text one.
        answer.performClick();
        assertEquals("", answer.getText().toString());
        // Index 1 of getCompoundDrawables() is the top slot, where showQuestion puts pictures.
        assertNotNull(answer.getCompoundDrawables()[1]);
        answer.performClick();
        assertEquals("An owl", answer.getText().toString());
        assertNull(answer.getCompoundDrawables()[1]);
    }
}
