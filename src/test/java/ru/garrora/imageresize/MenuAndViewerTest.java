/*
 * Checks the options menu that MainActivity and Main2Activity share, the button that opens
 * Main2Activity with the last saved path, and Main2Activity's loading of that file and its way
 * back. No activity is really started: each check reads the intent Robolectric recorded as
 * started.
 */
package ru.garrora.imageresize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAndViewerTest {

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees the next start;
     * with none it returns null and this throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuItemsStartTheirScreens() {
        Class<?>[] screens = {MainActivity.class, InstructionActivity.class, AboutActivity.class};
        for (Class<? extends Activity> owner : new Class[] {MainActivity.class, Main2Activity.class}) {
            Activity activity = Robolectric.buildActivity(owner).setup().get();
            // A MenuBuilder lets the test fill the menu without an action bar and fire items by
            // position: item 0 must open MainActivity, 1 InstructionActivity and 2 AboutActivity,
            // from either owner.
            MenuBuilder menu = new MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < screens.length; i++) {
                menu.performItemAction(menu.getItem(i), 0);
                assertEquals(screens[i].getName(), started(activity));
            }
        }
    }

    @Test
    public void secondButtonOpensViewerWithLastSavedPath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set directly, so the button is checked without saving a photo first.
        activity.strFilePathA = "/sdcard/Pictures/20261217_230501.jpg";
        View button = activity.findViewById(R.id.button);
        ViewGroup parent = (ViewGroup) button.getParent();
        // The viewer button is taken as the next sibling of R.id.button in the same parent, so
        // moving it in the layout breaks this lookup.
        parent.getChildAt(parent.indexOfChild(button) + 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.strFilePathA, intent.getStringExtra("name"));
    }

    @Test
    public void viewerLoadsSavedFileAndGoesBack() {
        Intent intent = new Intent().putExtra("name", "/sdcard/Pictures/a.jpg");
        Main2Activity viewer = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        WebView webView = viewer.findViewById(R.id.webView);
        assertEquals("file:///sdcard/Pictures/a.jpg", shadowOf(webView).getLastLoadedUrl());
        viewer.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(viewer));
        assertTrue(viewer.isFinishing());
    }
}
