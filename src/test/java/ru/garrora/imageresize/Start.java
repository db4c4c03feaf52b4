package ru.garrora.imageresize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import gallery.GalleryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The host's part: starts the app as a launcher does and prints what its screen shows.
 * Run with {@code mvn -B test -Dtest=Start}; its name keeps it out of the normal test run.
 * With {@code -Dratio=4} it checks the radio button with that label; with {@code -Dpick=a.jpg,b.jpg}
 * it presses the pick button, answers the chooser as the gallery does and prints the saved files.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RadioGroup group = activity.findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(System.getProperty("ratio"))) {
                group.getChildAt(i).performClick();
            }
        }
        String pick = System.getProperty("pick");
        if (pick != null) {
            String[] names = pick.split(",");
            File[] files = new File[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new File(names[i]);
            }
            pick(activity, files);
        }
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            System.out.println("saved: " + saved[i] + " (" + saved[i].length() + " bytes)");
        }
    }

    /** Starts the activity that the package's launch intent names, as a launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    /**
     * Presses the pick button and answers the chooser as the gallery does: one file in the data,
     * several in a ClipData, each as a content URI of the gallery stand-in. Returns the chooser.
     */
    static ShadowActivity.IntentForResult pick(Activity activity, File... files) {
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            uris[i] = GalleryProvider.uriOf(files[i]);
        }
        return pick(activity, uris);
    }

    /** Answers the chooser with these URIs of a provider that the caller has registered. */
    static ShadowActivity.IntentForResult pick(Activity activity, Uri... uris) {
        activity.findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri(null, uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, data);
        return chooser;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
