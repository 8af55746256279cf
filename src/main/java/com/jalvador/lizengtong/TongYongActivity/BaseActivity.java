/*
 * Base for the app's screens: onCreate runs the superclass setup first, then locks the requested
 * orientation to portrait, so every subclass inherits the lock.
 */
package com.jalvador.lizengtong.TongYongActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
