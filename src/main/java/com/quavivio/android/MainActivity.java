package com.quavivio.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cartoonme.photoeditor.android.R;

/**
 * The launcher screen: the gallery's pager.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
