/*
 * Drives the main screen that the package's launch intent names, under Robolectric, and checks its
 * starting state, its storage permission request, how the ratio radio buttons set
 * compressionRatio, which number is red and the word after it, and that back restarts it. Every
 * test but the last launches through Start.launch, so the cast to MainActivity must match the
 * launch intent. The last test only checks that the instruction and about screens show a word in
 * their first content view.
 */
package ru.garrora.imageresize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Throws ClassCastException if the launch intent ever names an activity other than
     * MainActivity.
     */
    private MainActivity start() throws ClassNotFoundException {
        return (MainActivity) Start.launch();
    }

    /**
     * Both helpers cast the view found by id to TextView, so they suit only text views; an id
     * absent from the layout gives a NullPointerException.
     */
    private int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsMainScreenAndAsksForStorage() throws ClassNotFoundException {
        MainActivity activity = start();
        // Before any choice textView51 is red and the ratio is 2, the same state that clearing the
        // group returns to below.
        assertEquals(Color.RED, color(activity, R.id.textView51));
        assertEquals(" раза ", text(activity, R.id.textView55));
        assertEquals(2, activity.compressionRatio);
        // Robolectric records the request instead of showing a dialog; storage must be the first
        // permission in it.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
    }

    @Test
    public void grantedStorageIsNotAskedFor() throws ClassNotFoundException {
        // Granted before launch, so the activity must skip asking and no request is recorded.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void ratioChoiceSetsRatioColoursAndWord() throws ClassNotFoundException {
        MainActivity activity = start();
        RadioGroup group = activity.findViewById(R.id.radioGroup);
        int[] radios = {R.id.radio_red, R.id.radio_blue, R.id.radio_green, R.id.radio_gray};
        int[] numbers = {R.id.textView51, R.id.textView52, R.id.textView53, R.id.textView54};
        String[] words = {" раза ", " раза ", " раз ", " раз "};
        // Worked case: i = 2 checks radio_green, so the ratio must be 2 * 3 = 6, only textView53
        // is red and the word is " раз ".
        for (int i = 0; i < radios.length; i++) {
            group.check(radios[i]);
            assertEquals(2 * (i + 1), activity.compressionRatio);
            for (int j = 0; j < numbers.length; j++) {
                assertEquals(i == j ? Color.RED : Color.GRAY, color(activity, numbers[j]));
            }
            assertEquals(words[i], text(activity, R.id.textView55));
        }
        // Clearing the check goes back to ratio 2 instead of keeping the last choice of 8.
        group.clearCheck();
        assertEquals(2, activity.compressionRatio);
        assertEquals(Color.RED, color(activity, R.id.textView51));
        assertEquals(" раза ", text(activity, R.id.textView55));
    }

    @Test
    public void backStartsFreshMainScreen() throws ClassNotFoundException {
        MainActivity activity = start();
        // Back must start a new MainActivity and finish this one, not just close.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void instructionAndAboutShowTheirText() {
        for (Class<? extends Activity> screen : new Class[] {InstructionActivity.class, AboutActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The first child of android.R.id.content is the root view set by setContentView,
            // which must be a TextView here.
            TextView content = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(content.getText().toString().contains("фото"));
        }
    }
}
