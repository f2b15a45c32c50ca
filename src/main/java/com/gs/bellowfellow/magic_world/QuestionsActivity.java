/*
 * Shows a quiz whose questions, answers, answer keys and result list all come from string-array
 * resources named after the "gender" extra, one question at a time on four fixed buttons. onCreate
 * sizes the score array from the result list, loads every question up front, wires each button to
 * its answer index and shows the first question. Each click in answer adds to the shared scores
 * and advances current, then either redraws through showQuestion or, after the last question,
 * hands off to ResultActivity and finishes.
 */
package com.gs.bellowfellow.magic_world;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the "gender" extra's questions one at a time. Each answer adds one point to every result
 * index in its key. After the last answer, ResultActivity gets the gender and the "Scores".
 */
public class QuestionsActivity extends AppCompatActivity {

    String gender;
    /**
     * Its length is the item count of Results_<gender>, so every index in a key must be below it
     * or answer throws ArrayIndexOutOfBoundsException.
     */
    int[] scores;
    List<Question> questions = new ArrayList<>();
    /**
     * Index of the question on screen; only answer advances it, and once it equals
     * questions.size() the quiz is over.
     */
    int current = 0;
    TextView questionText;
    /**
     * showQuestion reads ansText[i] for all four buttons, so every Answers array needs at least
     * four items and every Key array at least four entries.
     */
    Button[] answerButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        // The starting intent must carry extras with "gender"; with no extras getExtras() returns
        // null and onCreate fails here.
        gender = getIntent().getExtras().getString("gender");
        // Java zero-fills the new array, so each result starts at 0.
        scores = new int[getArray("Results_" + gender).length];
        // Must run before showQuestion below, which reads questions.get(0).
        loadQuestions();

        questionText = findViewById(R.id.questionText);
        answerButtons = new Button[]{findViewById(R.id.answerBtn_1), findViewById(R.id.answerBtn_2),
                findViewById(R.id.answerBtn_3), findViewById(R.id.answerBtn_4)};
        for (int i = 0; i < answerButtons.length; i++) {
            // Copy of the loop index for the listener to capture: button i always reports answer
            // i, counting from 0.
            final int answer = i;
            answerButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(answer);
                }
            });
        }
        showQuestion();
    }

    private String[] getArray(String name) {
        Resources res = getResources();
        // getIdentifier returns 0 for an unknown name and getStringArray(0) throws
        // Resources.NotFoundException, so every name built here must exist.
        return res.getStringArray(res.getIdentifier(name, "array", getPackageName()));
    }

    /**
     * Question n's answers are Answers_<gender>_<n>. Its key Key_<gender>_<n> holds one item per
     * answer: the space-separated result indices that answer scores.
     */
    private void loadQuestions() {
        String[] texts = getArray("Questions_" + gender);
        String[] types = getArray("Questions_type_" + gender);
        for (int n = 0; n < texts.length; n++) {
            String[] keyItems = getArray("Key_" + gender + "_" + n);
            int[][] key = new int[keyItems.length][];
            for (int a = 0; a < keyItems.length; a++) {
                // Trimming first stops leading whitespace from giving an empty first token that
                // parseInt would reject; " 0 3" becomes {0, 3}.
                String[] indices = keyItems[a].trim().split("\\s+");
                key[a] = new int[indices.length];
                for (int i = 0; i < indices.length; i++)
                    key[a][i] = Integer.parseInt(indices[i]);
            }
            // types[n] is read for every question, so Questions_type_<gender> needs at least as
            // many items as Questions_<gender>.
            questions.add(new Question(texts[n], getArray("Answers_" + gender + "_" + n), key, types[n]));
        }
    }

    /**
     * "text" answers are written on the buttons; "pic" answers name the drawable each button shows.
     */
    private void showQuestion() {
        Question q = questions.get(current);
        questionText.setText(q.qText);
        for (int i = 0; i < answerButtons.length; i++) {
            // Any type other than "pic" takes the text branch.
            if (q.ansType.equals("pic")) {
                answerButtons[i].setText("");
                // The drawable goes in the top slot; an unknown name gives id 0, which leaves the
                // button with no picture.
                answerButtons[i].setCompoundDrawablesWithIntrinsicBounds(0,
                        getResources().getIdentifier("drawable/" + q.ansText[i], null, getPackageName()), 0, 0);
            } else {
                answerButtons[i].setText(q.ansText[i]);
                // Clears a picture left by an earlier "pic" question, as the pic branch clears old
                // text.
                answerButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private void answer(int answer) {
        // An index repeated in one key item is counted once per occurrence.
        for (int result : questions.get(current).Key[answer])
            scores[result]++;
        // current is advanced before the check, so after the last question it equals the size and
        // showQuestion is not called with an index out of range.
        current++;
        if (current < questions.size()) {
            showQuestion();
            return;
        }
        Intent myIntent = new Intent(QuestionsActivity.this, ResultActivity.class);
        myIntent.putExtra("gender", gender);
        myIntent.putExtra("Scores", scores);
        startActivity(myIntent);
        // Called right after startActivity so the fade applies to this switch.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        finish();
    }
}
