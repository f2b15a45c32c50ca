/*
 * Start screen: a sword icon and a wand icon take turns shaking while four star layers glow on a
 * staggered cycle, and choosing either side plays an exit sequence and opens QuestionsActivity
 * with a gender extra. The idle loop is two animations whose listeners hand off to each other,
 * flipping isSword and the weapon view. startBoyTest and startGirlTest detach those listeners
 * before playing a remove animation followed by a swipe. The swipe's start listener fades the rest
 * of the screen, and its end listener launches the quiz and finishes this activity. Rate, more and
 * privacy buttons open URLs from string resources, and exit ends the process.
 */
package com.gs.bellowfellow.magic_world;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * True while weapon is sword_start; it flips each time the pause animation ends, so the shake
     * alternates between the two icons.
     */
    boolean isSword;
    Animation swipe_sword, swipe_wand, bg_1, bg_2, bg_3, bg_4, shake_weapon, pause;
    /**
     * View that the idle shake/pause loop is currently animating; startBoyTest and startGirlTest
     * clear its animation before the exit sequence.
     */
    ImageView weapon;

    private static Context context;

    @Override
    public void onBackPressed() {
        // Back button is ignored
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startBackgroundGlow();

        context = getApplicationContext();

        // Plays on sword_big after the small sword has been removed; its listener drives the
        // hand-off to the quiz.
        swipe_sword = AnimationUtils.loadAnimation(MainActivity.this, R.anim.swipe_sword);
        swipe_sword.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Fades the other start icon while the big sword swipes, alongside the header and
                // buttons faded by vanishOnStart.
                findViewById(R.id.wand_start).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
                vanishOnStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the big sword once the swipe ends, then opens the quiz with gender "boys";
                // finish() takes this screen off the back stack, so back from the quiz does not
                // land here.
                findViewById(R.id.sword_big).setVisibility(View.INVISIBLE);
                Intent myIntent = new Intent(MainActivity.this, QuestionsActivity.class);
                myIntent.putExtra("gender", "boys");
                MainActivity.this.startActivity(myIntent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        // Mirror of swipe_sword for the wand side: it fades the sword icon, then opens the quiz
        // with gender "girls".
        swipe_wand = AnimationUtils.loadAnimation(MainActivity.this, R.anim.swipe_wand);
        swipe_wand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.sword_start).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
                vanishOnStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.wand_big).setVisibility(View.INVISIBLE);
                Intent myIntent = new Intent(MainActivity.this, QuestionsActivity.class);
                myIntent.putExtra("gender", "girls");
                MainActivity.this.startActivity(myIntent);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // shake_weapon and pause form the idle loop: each one's end listener starts the other, so
        // the loop runs until startBoyTest or startGirlTest removes both listeners.
        shake_weapon = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake_weapon);
        shake_weapon.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rests on the same icon after it has shaken.
                weapon.startAnimation(pause);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // Loaded after shake_weapon's listener is attached, which works because that listener
        // reads pause only when a shake ends.
        pause = AnimationUtils.loadAnimation(MainActivity.this, R.anim.pause);
        pause.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Switches to the other icon before shaking. Starting from sword_start with
                // isSword true, the order is: pause on sword, shake wand, pause on wand, shake
                // sword, and so on.
                if (isSword) {
                    weapon = findViewById(R.id.wand_start);
                    isSword = false;
                    weapon.startAnimation(shake_weapon);
                } else {
                    weapon = findViewById(R.id.sword_start);
                    isSword = true;
                    weapon.startAnimation(shake_weapon);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // Seeds the loop; pause must already be loaded here because the loop begins with it.
        weapon = findViewById(R.id.sword_start);
        isSword = true;
        weapon.startAnimation(pause);

        // The text button and the small sword icon both start the boys' path; btnGirl and
        // wand_start below do the same for the girls' path.
        ImageButton btnBoy = findViewById(R.id.startBtn_boy);
        btnBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBoyTest();
            }
        });
        btnBoy.setOnTouchListener(new OnTouchListenerTransparent());
        ImageView swordStart = findViewById(R.id.sword_start);
        swordStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBoyTest();
            }
        });
        swordStart.setOnTouchListener(new OnTouchListenerTransparent());

        ImageButton btnGirl = findViewById(R.id.startBtn_girl);
        btnGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGirlTest();
            }
        });
        btnGirl.setOnTouchListener(new OnTouchListenerTransparent());
        ImageView wandStart = findViewById(R.id.wand_start);
        wandStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGirlTest();
            }
        });
        wandStart.setOnTouchListener(new OnTouchListenerTransparent());

        ImageButton rateBtn = findViewById(R.id.rateBtn);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL held in R.string.url_app in an app that handles ACTION_VIEW; the
                // more and privacy buttons do the same with their own string resources.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_app)));
                startActivity(browserIntent);
            }
        });

        ImageButton moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_developer)));
                startActivity(browserIntent);
            }
        });

        ImageButton exitBtn = findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen, and System.exit(0) then ends the whole process.
                finish();
                System.exit(0);
            }
        });

        ImageButton privacyBtn = findViewById(R.id.privacyBtn);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_privacy)));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Breaks the idle loop and starts the boys' exit: remove_sword on the small sword, then the
     * big sword's swipe_sword, which leads to the quiz.
     */
    private void startBoyTest() {
        weapon.clearAnimation();
        // Dropping both listeners stops the loop from starting another shake or pause on top of
        // the exit animations.
        pause.setAnimationListener(null);
        shake_weapon.setAnimationListener(null);

        // Plays remove_sword on the small sword.
        Animation removeSword = AnimationUtils.loadAnimation(MainActivity.this, R.anim.remove_sword);
        // If sword_start is not found, findViewById returns null, and the catch skips straight to
        // showing and swiping the big sword.
        try {
            findViewById(R.id.sword_start).startAnimation(removeSword);
        } catch (NullPointerException ex) {
            ImageView swordBig = findViewById(R.id.sword_big);
            swordBig.setVisibility(View.VISIBLE);
            swordBig.startAnimation(swipe_sword);
        }

        // Attached after startAnimation; the animation only begins on a later frame, so this
        // listener still receives its end.
        removeSword.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView swordBig = findViewById(R.id.sword_big);
                swordBig.setVisibility(View.VISIBLE);
                swordBig.startAnimation(swipe_sword);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Girls' counterpart of startBoyTest: it uses remove_wand on wand_start and swipe_wand on
     * wand_big, with the same null fallback.
     */
    private void startGirlTest() {
        weapon.clearAnimation();
        pause.setAnimationListener(null);
        shake_weapon.setAnimationListener(null);

        Animation removeWand = AnimationUtils.loadAnimation(MainActivity.this, R.anim.remove_wand);

        try {
            findViewById(R.id.wand_start).startAnimation(removeWand);
        } catch (NullPointerException ex) {
            ImageView wandBig = findViewById(R.id.wand_big);
            wandBig.setVisibility(View.VISIBLE);
            wandBig.startAnimation(swipe_wand);
        }

        removeWand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageView wandBig = findViewById(R.id.wand_big);
                wandBig.setVisibility(View.VISIBLE);
                wandBig.startAnimation(swipe_wand);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Each star layer gets its own stars_glow instance, with start times offset 0, 1000, 2000 and
     * 3000 ms from now, so bg_4 begins three seconds after bg_1. Using setAnimation with an
     * explicit start time, instead of startAnimation, is what keeps those offsets.
     */
    private void startBackgroundGlow() {

        bg_1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stars_glow);
        bg_1.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        findViewById(R.id.bg_1).setAnimation(bg_1);

        bg_2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stars_glow);
        bg_2.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 1000);
        findViewById(R.id.bg_2).setAnimation(bg_2);

        bg_3 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stars_glow);
        bg_3.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 2000);
        findViewById(R.id.bg_3).setAnimation(bg_3);

        bg_4 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stars_glow);
        bg_4.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 3000);
        findViewById(R.id.bg_4).setAnimation(bg_4);
    }

    /**
     * Fades the header and all six buttons with fade_out_after_start, loading a separate animation
     * instance for each view.
     */
    private void vanishOnStart() {
        findViewById(R.id.header).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.startBtn_boy).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.startBtn_girl).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.rateBtn).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.moreBtn).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.exitBtn).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
        findViewById(R.id.privacyBtn).startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out_after_start));
    }
}
