/*
 * Tests ResultActivity under Robolectric with native graphics, so the share card is a real bitmap
 * that can be decoded and measured. start builds the activity from a gender and an optional score
 * array; verdict reads the title shown. The tests cover picking the highest score, ties, a missing
 * score array, a locale-dependent result, the share card with its chooser intent, the return
 * dialog, back, and the link buttons.
 */
package com.gs.bellowfellow.magic_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps its roots from an earlier test's external cache dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection has to open it before it can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ResultActivity start(String gender, int[] scores) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("gender", gender);
        // A null score array leaves the extra out, which exercises the activity's defaults.
        if (scores != null) intent.putExtra("Scores", scores);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String verdict(ResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.verdict)).getText().toString();
    }

    @Test
    public void showsTheHighestScoringResult() {
        // Index 2 holds the highest score, 3, so the verdict and the description item are both
        // taken from index 2.
        ResultActivity activity = start("boys", new int[]{1, 0, 3, 2, 0, 1});
        assertEquals("Druid", verdict(activity));
        TextView description = activity.findViewById(R.id.descriptionText);
        assertEquals(activity.getResources().getStringArray(R.array.Results_description_boys)[2], description.getText().toString());
        assertNotNull(description.getAnimation());
        assertNotNull(((ImageView) activity.findViewById(R.id.result_Img)).getDrawable());
    }

    @Test
    public void tieAndMissingScoresRules() {
        // Ten runs because the tie may be settled differently each time; either tied result is
        // accepted.
        for (int i = 0; i < 10; i++) {
            String tied = verdict(start("boys", new int[]{0, 2, 0, 0, 2, 0}));
            assertTrue(tied, tied.equals("Ranger") || tied.equals("Rogue"));
        }
        // Without scores, boys get Knight and girls get Sorceress.
        assertEquals("Knight", verdict(start("boys", null)));
        assertEquals("Sorceress", verdict(start("girls", null)));
    }

    @Test
    public void girlsLastResultWinsOnlyInRussian() {
        // The default locale is saved and restored in finally so later tests never run in Russian.
        Locale before = Locale.getDefault();
        // Index 6 has the top score but is not shown as Witch in the default locale.
        assertNotEquals("Witch", verdict(start("girls", new int[]{0, 0, 0, 0, 0, 0, 5})));
        try {
            Locale.setDefault(new Locale("ru"));
            assertEquals("Witch", verdict(start("girls", new int[]{0, 0, 0, 0, 0, 0, 5})));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void shareSendsTheCardWithTheVerdict() {
        // Index 3 wins, so the card is expected as seer.jpeg and the text should mention Seer.
        ResultActivity activity = start("girls", new int[]{0, 0, 0, 4, 0, 0, 0});
        activity.findViewById(R.id.shareBtn).performClick();

        File card = new File(activity.getExternalCacheDir(), "seer.jpeg");
        Bitmap bitmap = BitmapFactory.decodeFile(card.getPath());
        // The saved card is 1000 px wide.
        assertEquals(1000, bitmap.getWidth());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Seer"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI under this authority means the card went out through the FileProvider, not
        // as a file path.
        assertEquals("com.gs.bellowfellow.magic_world.provider", uri.getAuthority());
    }

    @Test
    public void returnOffersTheShareDialogThenGoesHome() {
        ResultActivity activity = start("boys", new int[]{0, 0, 0, 0, 0, 1});
        // The first return shows the dialog; closing it must start nothing.
        activity.findViewById(R.id.returnBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView preview = dialog.findViewById(R.id.popup_share_card);
        // The preview shows the same 1000 px wide card as a BitmapDrawable.
        assertEquals(1000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        dialog.findViewById(R.id.popup_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second return, with the dialog already closed, goes to MainActivity and finishes.
        activity.findViewById(R.id.returnBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogOkShares() {
        ResultActivity activity = start("boys", new int[]{0, 0, 0, 0, 0, 1});
        activity.findViewById(R.id.returnBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK both closes the dialog and opens the share chooser.
        dialog.findViewById(R.id.share_popup_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backGoesHome() {
        ResultActivity activity = start("boys", null);
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndMoreOpenTheirPages() {
        ResultActivity activity = start("boys", null);
        activity.findViewById(R.id.rateBtn).performClick();
        assertEquals(activity.getString(R.string.url_app), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.moreBtn).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.url_developer), browser.getDataString());
    }
}
