/*
 * Feeds photos through MainActivity's pick flow and checks what it writes and shows. Start.pick
 * presses the pick button, reads the chooser intent and answers it with content URIs that
 * GalleryProvider serves, so each test decodes real JPEGs that jpeg writes to a temporary folder.
 * Checks cover the chooser request, the size labels of source and result, the saved files in the
 * public Pictures folder, the paths in imageEncoded and imagesEncodedList, a provider without a
 * path column, failed saves and a cancelled pick. restoreZone puts back the default time zone that
 * one test changes.
 */
package ru.garrora.imageresize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import gallery.GalleryProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PickTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private File jpeg(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Colours vary with x, y and their product so the JPEG does not shrink to almost
                // nothing; the temp file must exceed 1024 bytes.
                bitmap.setPixel(x, y, Color.rgb(x & 0xff, y & 0xff, (x * y) & 0xff));
            }
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onePhotoIsShrunkAndSaved() throws IOException {
        // Local time in the afternoon, where a 12-hour clock in the saved name would show.
        int offsetHours = Math.floorMod(17 - (int) (System.currentTimeMillis() / 3600000 % 24) + 11, 24) - 11;
        // Worked case: at 09:xx UTC, floorMod(17 - 9 + 11, 24) - 11 = 19 - 11 = 8, so the zone is
        // UTC+8 and local time is 17:xx; the +11 and -11 keep the offset within -11 to 12 hours.
        TimeZone.setDefault(new SimpleTimeZone(offsetHours * 3600000, "afternoon"));
        File source = jpeg("source.jpg", 640, 480);
        // radio_blue sets ratio 4, so 640 x 480 must become 160 x 120.
        activity.findViewById(R.id.radio_blue).performClick();

        ShadowActivity.IntentForResult chooser = Start.pick(activity, source);

        assertEquals(1, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        assertEquals("Ширина = 640 px", text(R.id.textView3));
        assertEquals("Высота = 480 px", text(R.id.textView4));
        assertEquals("Ширина = 160 px", text(R.id.textView6));
        assertEquals("Высота = 120 px", text(R.id.textView7));
        // The label shows the size in whole kilobytes by integer division: 5000 bytes shows as 4.
        File temp = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
        assertTrue(temp.length() > 1024);
        assertEquals(temp.length() / 1024 + " кБайт", text(R.id.textView4a));

        File saved = new File(activity.strFilePathA);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        // Characters 9 and 10 of a yyyyMMdd_HHmmss name are the hour; in the afternoon zone a
        // 24-hour clock gives 13 or more, while a 12-hour clock would give 01 to 12.
        assertTrue(Integer.parseInt(saved.getName().substring(9, 11)) >= 13);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size and type, with no pixels decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(160, options.outWidth);
        assertEquals(120, options.outHeight);
        assertEquals(saved.length() / 1024 + " кБайт", text(R.id.textView7a));
        assertTrue(text(R.id.textView8).endsWith(saved.getPath()));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView2)).getDrawable());
        // Holds the file path from the provider's "_data" column, not the content URI.
        assertEquals(source.getPath(), activity.imageEncoded);
    }

    @Test
    public void severalPhotosEachGetTheirOwnFile() throws IOException {
        // Different sizes show which photo was handled last: the 96 x 72 one, halved at the
        // default ratio 2 to a width of 48.
        File[] sources = {jpeg("a.jpg", 64, 48), jpeg("b.jpg", 80, 60), jpeg("c.jpg", 96, 72)};

        Start.pick(activity, sources);

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Three files means each photo got its own name and none overwrote another.
        assertEquals(3, saved.length);
        assertEquals("Ширина = 96 px", text(R.id.textView3));
        assertEquals("Ширина = 48 px", text(R.id.textView6));
        assertTrue(new File(activity.strFilePathA).exists());
        assertTrue(text(R.id.textView8).endsWith(activity.strFilePathA));
        // Paths are kept in pick order.
        assertEquals(Arrays.asList(sources[0].getPath(), sources[1].getPath(), sources[2].getPath()),
                activity.imagesEncodedList);
    }

    /** A picker such as the documents UI, whose URIs have no path column. */
    public static class DocumentsProvider extends GalleryProvider {
        /**
         * Answers only DISPLAY_NAME, so no file path comes from the query; reads still go through
         * the inherited openFile, which opens uri.getPath() as a file.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
    }

    @Test
    public void photosWithoutPathColumnAreAllSaved() throws IOException {
        Robolectric.setupContentProvider(DocumentsProvider.class, "documents");
        // Keeps the file's absolute path but sends the URI to DocumentsProvider through the
        // "documents" authority.
        Uri a = GalleryProvider.uriOf(jpeg("a.jpg", 64, 48)).buildUpon().authority("documents").build();
        Uri b = GalleryProvider.uriOf(jpeg("b.jpg", 80, 60)).buildUpon().authority("documents").build();

        Start.pick(activity, a, b);

        assertEquals(2, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        assertEquals("Ширина = 80 px", text(R.id.textView3));
        // The saving notice must be the latest toast, so no error toast followed it.
        assertEquals("Подождите, идёт сохранение фото", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSaveIsNotShownAsSaved() throws IOException {
        // Folders hold the names of the next half minute, so no photo can be written under them.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // For each second of the next 30, both name.jpg and name_1.jpg in the yyyyMMdd_HHmmss form
        // exist as folders; mkdir returns false if a name is already taken.
        long start = System.currentTimeMillis();
        for (long time = start; time < start + 30000; time += 1000) {
            CharSequence now = DateFormat.format("yyyyMMdd_HHmmss", time);
            assertTrue(new File(pictures, now + ".jpg").mkdir());
            assertTrue(new File(pictures, now + "_1.jpg").mkdir());
        }

        Start.pick(activity, jpeg("one.jpg", 64, 48));
        assertEquals("Что-то пошло не так", ShadowToast.getTextOfLatestToast());
        Start.pick(activity, jpeg("a.jpg", 64, 48), jpeg("b.jpg", 80, 60));
        assertEquals("Что-то пошло не так", ShadowToast.getTextOfLatestToast());
        // One toast per pick: both picks showed the error once.
        assertEquals(2, ShadowToast.shownToastCount());
        // After a failure the result size and saved path labels stay empty.
        assertEquals("", text(R.id.textView7a));
        assertEquals("", text(R.id.textView8));
    }

    @Test
    public void cancelledPickSaysNoPhoto() {
        activity.findViewById(R.id.button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled chooser returns no data at all.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("Вы не быбрали фото", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoSmallerThanRatioFails() throws IOException {
        // A 1 x 1 photo cannot be divided by the default ratio 2 into whole pixels.
        Start.pick(activity, jpeg("tiny.jpg", 1, 1));
        assertEquals("Что-то пошло не так", ShadowToast.getTextOfLatestToast());
    }
}
