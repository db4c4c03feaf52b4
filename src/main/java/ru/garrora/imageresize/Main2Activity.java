/*
 * Shows a saved image full-screen by loading its file path, received in the "name" extra, into a
 * WebView, and offers the same back and menu navigation as MainActivity.
 */
package ru.garrora.imageresize;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Main2Activity extends AppCompatActivity {

    TextView textView;
    String strFilePathA;
    ImageView imageView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent intent = getIntent();
        strFilePathA = intent.getStringExtra("name");
        String imagePath = "file://" + strFilePathA;
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(imagePath);
    }


    /**
     * Starts a fresh MainActivity and then finishes this screen, so back leads to a new picker
     * screen and this viewer is removed.
     */
    public void onBackPressed()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Each menu handler is public, takes a MenuItem and returns nothing, the shape that a menu
     * item's android:onClick attribute needs.
     */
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



}
