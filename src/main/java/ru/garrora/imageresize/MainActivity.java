/*
 * Lets the user pick one or several gallery images, shrinks each side of every image by a chosen
 * whole-number factor, and saves the result as a JPEG in the public Pictures folder, showing sizes
 * and dimensions before and after. The radio-group listener set up in onCreate writes
 * compressionRatio, and onActivityResult reads it later, so the factor has to be chosen before the
 * images are picked. onClick opens the picker. onActivityResult then takes each picked image: it
 * draws the image into an ImageView, reads back its Bitmap, writes a full-quality temporary copy
 * to measure its size, scales it, writes the output and stores the output path in strFilePathA.
 * onClick2 passes that last path to Main2Activity for viewing.
 */
package ru.garrora.imageresize;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Permission results arrive in the permission callback, not in onActivityResult, so sharing
     * the value 1 with PICK_IMAGE_MULTIPLE causes no clash.
     */
    private static final int RC_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    
    /**
     * onActivityResult matches this code to recognise the picker's result.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    
    TextView textView1, textView2, textView3, textView4, textView4a, textView50, textView51, textView52, textView53, textView54, textView55, textView6, textView7, textView7a, textView8;
    /**
     * Both width and height are divided by this value, so the pixel count drops by its square, for
     * example ratio 2 leaves a quarter of the pixels. The radio listener sets it to 2, 4, 6 or 8,
     * and the start value 2 matches the label highlighted in onCreate.
     */
    int compressionRatio = 2;
    int currentItem = 1;
    Button button;

    private static final String TAG = "MyApp";

    private Context context;


    RadioGroup radioGroup;

    public String strFilePathTemp; // переменная для хранения пути файла временного
    /**
     * After each processed image this holds the path of the latest output file, and onClick2 sends
     * it on. Before any pick it is null.
     */
    public String strFilePathA; // переменная для хранения пути файла конечного


    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;

    public int requestCode;
    public int resultCode;
    public int data;
    public String mImageUri;

    /**
     * Media-store path of the most recently picked image, or null when the provider has no such
     * column.
     */
    String imageEncoded;
    /**
     * A new list is made for each result, and it is filled only in the multiple-pick branch, with
     * one entry per image.
     */
    List<String> imagesEncodedList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Button button = (Button) findViewById(R.id.button);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        TextView textView4 = (TextView) findViewById(R.id.textView4);
        TextView textView4a = (TextView) findViewById(R.id.textView4a); // размер исходного файла
        TextView textView50 = (TextView) findViewById(R.id.textView50);
        TextView textView51 = (TextView) findViewById(R.id.textView51);
        TextView textView52 = (TextView) findViewById(R.id.textView52);
        TextView textView53 = (TextView) findViewById(R.id.textView53);
        TextView textView54 = (TextView) findViewById(R.id.textView54);
        TextView textView55 = (TextView) findViewById(R.id.textView55);
        TextView textView6 = (TextView) findViewById(R.id.textView6);
        TextView textView7 = (TextView) findViewById(R.id.textView7);
        TextView textView7a = (TextView) findViewById(R.id.textView7a); // размер конечного файла
        TextView textView8 = (TextView) findViewById(R.id.textView8);


        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
        ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // Red marks the selected factor, so the starting highlight agrees with the starting ratio
        // of 2.
        textView51.setTextColor(Color.RED);

        // Changing the choice affects only images picked afterwards, because compressionRatio is
        // read when a result arrives.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                TextView textView51 = (TextView) findViewById(R.id.textView51);
                TextView textView52 = (TextView) findViewById(R.id.textView52);
                TextView textView53 = (TextView) findViewById(R.id.textView53);
                TextView textView54 = (TextView) findViewById(R.id.textView54);
                TextView textView55 = (TextView) findViewById(R.id.textView55);

                switch (checkedId)
                {

                    // Each case sets the ratio, colours its own label red and the other three
                    // grey, updates the unit word and confirms with a toast.
                    case R.id.radio_red:

                        compressionRatio = 2;

                        textView51.setTextColor(Color.RED);  //изменение цвета выбранного радиобатона
                        textView52.setTextColor(Color.GRAY);
                        textView53.setTextColor(Color.GRAY);
                        textView54.setTextColor(Color.GRAY);
                        // Russian uses "раза" after 2, 3 and 4 and "раз" from 5 upward, so the
                        // cases for 2 and 4 set one form and the cases for 6 and 8 set the other.
                        textView55.setText(" раза "); //изменение надписи

                        Toast toast1 = Toast.makeText(getApplicationContext(), " будет ужато в 2 раза ", Toast.LENGTH_SHORT);
                        toast1.show();
                        break;

                    case R.id.radio_blue:

                        compressionRatio = 4;

                        textView51.setTextColor(Color.GRAY);
                        textView52.setTextColor(Color.RED);
                        textView53.setTextColor(Color.GRAY);
                        textView54.setTextColor(Color.GRAY);
                        textView55.setText(" раза ");

                        Toast toast2 = Toast.makeText(getApplicationContext(), " будет ужато в 4 раза ", Toast.LENGTH_SHORT);
                        toast2.show();
                        break;

                    case R.id.radio_green:

                        compressionRatio = 6;

                        textView51.setTextColor(Color.GRAY);
                        textView52.setTextColor(Color.GRAY);
                        textView53.setTextColor(Color.RED);
                        textView54.setTextColor(Color.GRAY);
                        textView55.setText(" раз ");

                        Toast toast3 = Toast.makeText(getApplicationContext(), " будет ужато в 6 раз ", Toast.LENGTH_SHORT);
                        toast3.show();
                        break;

                    case R.id.radio_gray:

                        compressionRatio = 8;

                        textView51.setTextColor(Color.GRAY);
                        textView52.setTextColor(Color.GRAY);
                        textView53.setTextColor(Color.GRAY);
                        textView54.setTextColor(Color.RED);
                        textView55.setText(" раз ");

                        Toast toast4 = Toast.makeText(getApplicationContext(), " будет ужато в 8 раз ", Toast.LENGTH_SHORT);
                        toast4.show();
                        break;
                    // RadioGroup reports -1 when its selection is cleared. The ratio falls back to
                    // 2, and only textView51 is recoloured; the other labels keep their colours.
                    case -1: // выбор сброшен
                        compressionRatio = 2;

                        textView51.setTextColor(Color.RED);
                        textView55.setText(" раза ");

                        Toast toast = Toast.makeText(getApplicationContext(), " будет ужато в 2 раза ", Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    // Any other id leaves the ratio as it was.
                    default:
                        break;
                }

            }

        });


        // This app uses dangerous permission so on Android 6.0+ it is important
        // to ask user for that permission in runtime.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request runs asynchronously and onCreate goes on at once. If the user refuses,
        // writing to the public Pictures folder later fails.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Takes a View so that it can be bound from the layout's onClick attribute.
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        // Set type to image
        intent.setType("image/*");
        //ALLOW THE USER TO SELECT A PICTURE
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Because multiple selection is allowed, the result comes back either as a single Uri in
        // getData or as several in ClipData, and onActivityResult handles both.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //gets the result
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }

    /**
     * Sends whatever strFilePathA holds at the time of the click, which after a multiple pick is
     * the last image saved.
     */
    public void onClick2(View view) {
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("name", strFilePathA);
        startActivity(intent);
    }


    /**
     * Restarts MainActivity as a new screen and finishes this one, which clears the shown results
     * and resets the radio choice to its default.
     */
    public void onBackPressed()
    {
        Intent intentM = new Intent(this, MainActivity.class);
        startActivity(intentM);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    public void onSettingsMenuClick1(MenuItem item)
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void onSettingsMenuClick2(MenuItem item)
    {
        Intent intent = new Intent(this, InstructionActivity.class);
        startActivity(intent);
    }

    public void onSettingsMenuClick3(MenuItem item)
    {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Processes the picker's result in one of two branches, one for a single image and one for
     * several, and converts any exception into a generic toast. Errors in writing the temporary
     * file are only logged, while errors in writing the output stop all further processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // A cancelled pick gives a result code other than RESULT_OK, which leads to the "not
            // chosen" toast.
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {

                // On providers that expose it, the DATA column holds the image's file path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                imagesEncodedList = new ArrayList<String>();
                // getData is checked first, so when a result carries both a Uri and ClipData, the
                // ClipData is ignored.
                if (data.getData() != null) {

                    Uri myUri = data.getData();

                    ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);

                    imageView1.setImageURI(myUri);// получим состаящий из выбранного через галерею изображение и загрузим его в imageView

                    // The image is decoded by letting the ImageView load it and then taking its
                    // drawable. The cast expects a BitmapDrawable; any other drawable throws,
                    // which ends in the generic toast.
                    Bitmap bitmap1 = ((BitmapDrawable) imageView1.getDrawable())
                            .getBitmap(); // преобразуем загруженное изображение в Bitmap

                    // This temporary copy is rewritten at quality 100 for every image, and serves
                    // only to measure a size for the "original" label. That size comes from this
                    // re-encoded file, not from the picked file.
                    File image1 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg"); // временный файл с исходным изображением
                    // getExternalStoragePublicDirectory вызывает цифровое имя папки наружу - /storage/emulated/0/..., а getExternalFilesDir - внутрь
                    strFilePathTemp = image1.getPath();

                    FileOutputStream foStream1 = null;
                    // A failed write here is only printed. The size shown below is then whatever
                    // is at the path, 0 if there is no file.
                    try {
                        try {
                            foStream1 = new FileOutputStream(image1);
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, foStream1);
                        } finally {
                            if (foStream1 != null) {
                                foStream1.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    long sizeFile = image1.length(); // получим размер получившегося Файла
                    // The integer division truncates, for example 1536 bytes shows as 1, and any
                    // file under 1024 bytes shows as 0.
                    long sizeKB1 = sizeFile / 1024; // 1 килобайт = 1024 байта

                    TextView textView4a = (TextView) findViewById(R.id.textView4a);
                    textView4a.setText(sizeKB1 + " кБайт");

                    int imageWidth = bitmap1.getWidth();
                    int imageHeight = bitmap1.getHeight();

                    TextView textView3 = (TextView) findViewById(R.id.textView3);
                    TextView textView4 = (TextView) findViewById(R.id.textView4);

                    textView3.setText("Ширина = " + imageWidth + " px");
                    textView4.setText("Высота = " + imageHeight + " px");

                    // Example with ratio 4: 4000x3000 becomes 1000x750, and 4001 also gives 1000
                    // because the remainder is dropped. A side shorter than the ratio becomes 0.
                    int width = imageWidth / compressionRatio; // уменьшим введенное значение по ширине пропорционально главному значению
                    int height = imageHeight / compressionRatio; // уменьшим введенное значение по высоте пропорционально главному значению


                    TextView textView6 = (TextView) findViewById(R.id.textView6);
                    TextView textView7 = (TextView) findViewById(R.id.textView7);


                    textView6.setText("Ширина = " + width + " px");
                    textView7.setText("Высота = " + height + " px");


                    // The filter flag false picks the nearest pixel without smoothing. A zero
                    // width or height makes createScaledBitmap throw, which ends in the generic
                    // toast.
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, width, height, false);

                    // The name is the time to the second on a 24-hour clock. In a multiple pick each
                    // image adds its number to it, so images saved in one second keep their own files.
                    CharSequence now = DateFormat.format("yyyyMMdd_HHmmss", new Date().getTime());// создание уникального имени для файла
                    // Writing here depends on the storage permission requested in onCreate. If the
                    // open fails, the outer catch shows the failure toast.
                    File image2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), now + ".jpg"); // задаем папку, куда будем сохранять конечное (сжатое изображение)
                    // getExternalStoragePublicDirectory вызывает цифровое имя папки наружу - /storage/emulated/0/..., а getExternalFilesDir - внутрь
                    strFilePathA = image2.getPath();

                    FileOutputStream foStream2 = null;
                    try {
                        try {
                            foStream2 = new FileOutputStream(image2);
                            // Quality 75 on a scale of 0 to 100. textView7a later reports the size
                            // of this file.
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, 75, foStream2);
                        } finally {
                            if (foStream2 != null) {
                                foStream2.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The rethrow skips the steps below, so the output size, the path text and
                        // imageView2 keep their earlier values, while the new dimensions are
                        // already shown.
                        throw e;
                    }

                    ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
                    // Reads the saved file back from disk, so the preview shows the compressed
                    // result rather than the bitmap held in memory.
                    imageView2.setImageDrawable(Drawable.createFromPath(strFilePathA));

                    long sizeFile2 = image2.length(); // получим размер получившегося Файла
                    long sizeKB2 = sizeFile2 / 1024; // 1 килобайт = 1024 байта

                    TextView textView7a = (TextView) findViewById(R.id.textView7a);
                    textView7a.setText(sizeKB2 + " кБайт");


                    TextView textView8 = (TextView) findViewById(R.id.textView8);
                    textView8.setText( " Ужатые фото ищите в галерее своего смартфона.  Путь: " + strFilePathA);

                    // Runs after both files are written. A failure here still leaves both images
                    // saved and the views filled, and only the generic toast appears. A picker
                    // without the path column leaves imageEncoded null.
                    Cursor cursor = getContentResolver().query(myUri, filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();

                        //project - массив столбцов, которые включаются в результат
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imageEncoded = columnIndex != -1 ? cursor.getString(columnIndex) : null; //находим в массиве нужный столбец
                    } finally {
                        cursor.close();
                    }

                } else {
                    // Reached when the picker returned several images and no single Uri.
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        // Every item reuses the same views, the same temporary file and
                        // strFilePathA, so once the loop ends they all describe the last image.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri myUri = item.getUri();
                            mArrayUri.add(myUri);
                            //получаем Uri (адрес на устройстве) выбранного фото
                            Log.v("LOG_TAG", "uri = " + myUri);

                            ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
                            // Both views get the same Uri, and only imageView3's drawable is
                            // turned into a bitmap.
                            imageView3.setImageURI(myUri);// получим состаящий из выбранного через галерею изображение и загрузим его в imageView

                            ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
                            imageView4.setImageURI(myUri);// получим состаящий из выбранного через галерею изображение и загрузим его в imageView


                            Bitmap bitmap3 = ((BitmapDrawable) imageView3.getDrawable())
                                    .getBitmap(); // преобразуем загруженное изображение в Bitmap

                            // The same temporary file as in the single branch is overwritten for
                            // each item.
                            File image3 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg"); // временный файл с исходным изображением
                            strFilePathTemp = image3.getPath();

                            FileOutputStream foStream3 = null;
                            try {
                                try {
                                    foStream3 = new FileOutputStream(image3);
                                    bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, foStream3);
                                } finally {
                                    if (foStream3 != null) {
                                        foStream3.close();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            long sizeFile3 = image3.length(); // получим размер получившегося Файла
                            long sizeKB3 = sizeFile3 / 1024; // 1 килобайт = 1024 байта

                            TextView textView4a = (TextView) findViewById(R.id.textView4a);
                            textView4a.setText(sizeKB3 + " кБайт");


                            int imageWidth3 = bitmap3.getWidth();
                            int imageHeight3 = bitmap3.getHeight();
                            TextView textView3 = (TextView) findViewById(R.id.textView3);
                            TextView textView4 = (TextView) findViewById(R.id.textView4);

                            textView3.setText("Ширина = " + imageWidth3 + " px");
                            textView4.setText("Высота = " + imageHeight3 + " px");

                            // Same scaling as in the single branch, for example 800x600 at ratio 8
                            // becomes 100x75.
                            int width = imageWidth3 / compressionRatio;
                            int height = imageHeight3 / compressionRatio;

                            TextView textView6 = (TextView) findViewById(R.id.textView6);
                            TextView textView7 = (TextView) findViewById(R.id.textView7);
                            textView6.setText("Ширина = " + width + " px");
                            textView7.setText("Высота = " + height + " px");


                            Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmap3, width, height, false);

                            CharSequence now = DateFormat.format("yyyyMMdd_HHmmss", new Date().getTime());// создание уникального имени для файла
                            // The index starts at 1, so the first item is saved as the time stamp
                            // plus "_1.jpg".
                            File image4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), now + "_" + (i + 1) + ".jpg"); // задаем папку, куда будем сохранять конечное (сжатое изображение)
                            // getExternalStoragePublicDirectory вызывает цифровое имя папки наружу - /storage/emulated/0/..., а getExternalFilesDir - внутрь
                            strFilePathA = image4.getPath();

                            FileOutputStream foStream4 = null;
                            try {
                                try {
                                    foStream4 = new FileOutputStream(image4);
                                    bitmap4.compress(Bitmap.CompressFormat.JPEG, 75, foStream4);
                                } finally {
                                    if (foStream4 != null) {
                                        foStream4.close();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The rethrow leaves the loop, so items already saved stay on disk
                                // and the rest are not processed.
                                throw e;
                            }

                            TextView textView8 = (TextView) findViewById(R.id.textView8);
                            textView8.setText(" Ужатые фото ищите в галерее своего смартфона.  Путь: " + strFilePathA);


                            long sizeFile4 = image4.length(); // получим размер получившегося Файла
                            long sizeKB4 = sizeFile4 / 1024; // 1 килобайт = 1024 байта

                            TextView textView7a = (TextView) findViewById(R.id.textView7a);
                            textView7a.setText(sizeKB4 + " кБайт");


                            Cursor cursor = getContentResolver().query(myUri, filePathColumn, null, null, null);
                            try {
                                cursor.moveToFirst();

                                // This toast appears once per item, after that item has already
                                // been saved.
                                Toast.makeText(this, "Подождите, идёт сохранение фото", Toast.LENGTH_LONG).show();

                                //project - массив столбцов, которые включаются в результат
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                // A picker without the path column adds null, and the loop goes on.
                                imageEncoded = columnIndex != -1 ? cursor.getString(columnIndex) : null; //находим в массиве нужный столбец
                                // Exactly one entry is added per processed item, and it can be
                                // null.
                                imagesEncodedList.add(imageEncoded);
                            } finally {
                                cursor.close();
                            }

                        }
                        // The count equals the number of items only when no item threw, because an
                        // exception skips this line.
                        Log.v("LOG_TAG", "Выбрано " + mArrayUri.size() + " фото");
                    }
                }

            } else {
                // Shown for a cancelled pick, for another request code, or when no data came back.
                Toast.makeText(this, "Вы не быбрали фото", Toast.LENGTH_LONG).show(); //если выбора не осуществлен
            }
        } catch (Exception e) {
            // The generic message for any exception above, including a rethrown output-write error
            // or a missing cursor.
            Toast.makeText(this, "Что-то пошло не так", Toast.LENGTH_LONG).show();
        }

        // The catch swallows exceptions, so this call runs on every path after the handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the bitmap on a background thread and hands it to the UI thread to display.
     */
    public void delay() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                final Bitmap bitmap = ((BitmapDrawable) imageView3.getDrawable())
                        .getBitmap(); // преобразуем загруженное изображение в Bitmap

                // Views may only be changed on the main thread, so setting the image is posted to
                // imageView4's queue instead of being done here.
                imageView4.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView4.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
