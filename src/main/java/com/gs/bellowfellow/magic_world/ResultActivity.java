/*
 * Result screen of the quiz. It reads the gender and the Scores array from the launching intent,
 * picks a winning index, and shows that index's picture, verdict and description from string
 * arrays named by gender. The same index feeds getCard, which inflates a separate card layout and
 * renders it to a bitmap. That bitmap appears in the share preview dialog and in shareCard, which
 * saves it as a JPEG in the external cache and sends it with a text message through a chooser. The
 * shared flag makes the first press of return offer sharing once; later presses, or any press
 * after a share, go back to MainActivity.
 */
package com.gs.bellowfellow.magic_world;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity {

    /**
     * Index of the chosen result into verdict, description and result_pic_codes; setResult briefly
     * uses it as the running top score before turning it back into an index.
     */
    int max_ind;
    String[] description;
    String[] result_pic_codes;
    String[] verdict;
    ImageView resultImage;
    TextView verdictText;
    TextView descriptionText;
    String gender;
    /**
     * Set in setResult and reused by shareCard, so setResult has to run first.
     */
    private static Context context;
    /**
     * Becomes true once the share dialog has been shown or a share has started; the return button
     * checks it.
     */
    boolean shared = false;

    final String LOG_TAG = "myLogs";

    public ResultActivity() {
        max_ind = 0;
    }

    /**
     * Back starts a new MainActivity and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i2 = new Intent(ResultActivity.this, MainActivity.class);
        startActivity(i2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Order matters: setResult assigns descriptionText, which playAnimation then animates.
        setResult();
        startBackgroundGlow();
        playAnimation();

        ImageButton btnShare = findViewById(R.id.shareBtn);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareCard();
            }

        });
        ImageButton btnRate = findViewById(R.id.rateBtn);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_app)));
                startActivity(browserIntent);
            }
        });

        ImageButton btnMore = findViewById(R.id.moreBtn);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_developer)));
                startActivity(browserIntent);
            }
        });

        ImageButton btnReturn = findViewById(R.id.returnBtn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press shows the share dialog instead of leaving; the next press, or
                // any press after shareCard has run, returns to MainActivity.
                if (!shared) {
                    showDialogShare();
                    shared = true;
                } else {
                    Intent i2 = new Intent(ResultActivity.this, MainActivity.class);
                    startActivity(i2);
                    finish();
                }
            }
        });
    }

    /**
     * Loads three parallel string arrays whose resource names end in the gender extra, for example
     * Results_boys, Results_description_boys and Results_code_boys, then picks max_ind from the
     * Scores extra.
     */
    private void setResult() {
        Resources res = getResources();
        context = getApplicationContext();

        Bundle b = getIntent().getExtras();
        gender = b.getString("gender");

        verdict = context.getResources().getStringArray(res.getIdentifier("Results_" + gender, "array", getPackageName()));
        description = context.getResources().getStringArray(res.getIdentifier("Results_description_" + gender, "array", getPackageName()));
        result_pic_codes = context.getResources().getStringArray(res.getIdentifier("Results_code_" + gender, "array", getPackageName()));

        // When the Scores extra is missing, scores is null, and the resulting NullPointerException
        // falls back to result 0.
        try {
            int[] scores = getIntent().getExtras().getIntArray("Scores");

            List<Integer> legit_answers = new ArrayList<>();
            max_ind = 0;

            // For girls when the device language is not "ru", result 6 is set to -1 so that it can
            // never win.
            if ((gender.equals("girls")) && (!Locale.getDefault().getLanguage().equals("ru")))
                scores[6] = -1;

            // Collects every index tied at the highest score seen so far; because max_ind starts
            // at 0, negative scores are never collected. Example: scores {2,5,5,1} leave
            // legit_answers as [1,2] with a top score of 5.
            for (int i = 0; i < scores.length; i++) {
                if (scores[i] == max_ind){
                    legit_answers.add(i);
                }
                else if (scores[i] > max_ind) {
                    legit_answers.clear();
                    legit_answers.add(i);
                    max_ind = scores[i];
                }
            }
            // Reuses max_ind for the answer: it takes the first tied index, which a random pick
            // replaces when there is a tie.
            max_ind = legit_answers.get(0);

            if (legit_answers.size() > 1) {
                // For girls, index 0 is added a second time when it is tied, doubling its chance:
                // ties [0,3] become [0,3,0], so 0 wins two times in three.
                if ((gender.equals("girls")) && (legit_answers.contains(0)))
                    legit_answers.add(0);
                // Math.random() is below 1, so the cast yields an index from 0 to size-1.
                max_ind = legit_answers.get((int) (Math.random() * legit_answers.size()));
            }
        } catch (NullPointerException e) {
            max_ind = 0;
        }

        resultImage = findViewById(R.id.result_Img);

        // Получаем ссылку на ресурс
        Drawable image = getDrawable(res.getIdentifier("drawable/"+ result_pic_codes[max_ind],null, getPackageName()));
        resultImage.setImageDrawable(image);

        verdictText = findViewById(R.id.verdict);
        verdictText.setText(verdict[max_ind]);

        descriptionText = findViewById(R.id.descriptionText);
        descriptionText.setText(description[max_ind]);
    }

    private void playAnimation() {
        Animation anime_fade_in = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.fade_in);
        descriptionText.startAnimation(anime_fade_in);
    }

    /**
     * Renders a view into an ARGB_8888 bitmap. A view that has never been measured, such as the
     * card inflated in getCard, is measured and laid out at exactly 1000 by 1000 pixels. Otherwise
     * the bitmap takes its size from the view's layout params width and height.
     */
    private Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        }
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Same four staggered stars_glow animations as the start screen, offset from 0 to 3000 ms.
     */
    private void startBackgroundGlow() {
        Animation bg_1 = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.stars_glow);
        bg_1.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        findViewById(R.id.bg_1).setAnimation(bg_1);

        Animation bg_2 = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.stars_glow);
        bg_2.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 1000);
        findViewById(R.id.bg_2).setAnimation(bg_2);

        Animation bg_3 = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.stars_glow);
        bg_3.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 2000);
        findViewById(R.id.bg_3).setAnimation(bg_3);

        Animation bg_4 = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.stars_glow);
        bg_4.setStartTime(AnimationUtils.currentAnimationTimeMillis() + 3000);
        findViewById(R.id.bg_4).setAnimation(bg_4);
    }

    /**
     * Shows the card in a dialog that cannot be cancelled by back or by an outside tap; it closes
     * only through its OK button, which dismisses and then shares, or through its close button.
     */
    public void showDialogShare() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        Bitmap result_slide = getCard();
        View popup = getLayoutInflater().inflate(R.layout.share_popup_layout, null, false);
        ImageView imv = popup.findViewById(R.id.popup_share_card);

        imv.setImageBitmap(result_slide);
        dialog.setContentView(popup);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog width is 90% of the screen width, for example 972 px on a 1080 px screen; the
        // other attributes stay as copied.
        lp.width = (int) (screenWidth * 0.9f);
        dialog.getWindow().setAttributes(lp);

        ImageButton dialogButton = dialog.findViewById(R.id.share_popup_btn_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                shareCard();
            }
        });
        ImageButton cancelButton = dialog.findViewById(R.id.popup_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public Bitmap getCard(){
        // Inflated without a parent and never attached, so loadBitmapFromView draws it at the
        // fixed 1000 by 1000 size.
        View card = getLayoutInflater().inflate(R.layout.result_constraint_layout, null, false);
        ImageView result_pic = card.findViewById(R.id.resultImage);
        result_pic.setImageDrawable(getDrawable(getResources().getIdentifier("drawable/"+ result_pic_codes[max_ind],null, getPackageName())));
        TextView result_head = card.findViewById(R.id.verdict);
        result_head.setText(verdict[max_ind]);

        ImageView wand = card.findViewById(R.id.card_wand);
        // The card's wand image is visible only for the girls' result.
        if (gender.equals("girls")){
            wand.setVisibility(View.VISIBLE);
        }else{
            wand.setVisibility(View.INVISIBLE);
        }

        return loadBitmapFromView(card);
    }

    /**
     * shared is set first, so the return button goes straight back to MainActivity afterwards,
     * even if the share fails.
     */
    public void shareCard(){
        shared = true;
        Bitmap result_slide  = getCard();
        try {
            // The file is named after the result's picture code, so each result reuses and
            // overwrites a single JPEG in the external cache.
            File file = new File(this.getApplicationContext().getExternalCacheDir(), result_pic_codes[max_ind] + ".jpeg");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                result_slide.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                // Closed in finally so the stream is released even if compress or flush throws.
                fOut.close();
            }
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Replaces each "%" in R.string.share with the verdict text for max_ind, then appends
            // "Android: " with its link and, on a new line, "IOS: " with its link.
            String msg = getResources().getString(R.string.share).replace("%", context.getResources().getStringArray(getResources().getIdentifier("Results_" + gender, "array", getPackageName()))[max_ind])
                    + "Android: " +
                    getResources().getString(R.string.url_app_android);
            intent.putExtra(Intent.EXTRA_TEXT, msg + "\nIOS: " + getResources().getString(R.string.url_app_ios));
            // FileProvider.getUriForFile needs a provider declared with the authority package name
            // + ".provider" that covers this cache path; the read-URI grant below lets the
            // receiving app open the file.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Share result via "));

        } catch (Exception e) {
            // Any failure while writing or sharing is printed and otherwise ignored, and shared
            // stays true.
            e.printStackTrace();
        }
    }
}
