/*
 * Shows one image full screen: Glide loads the "url" extra into the ImageView and falls back to
 * load_error if loading fails, and tapping the image closes the screen.
 */
package com.jalvador.lizengtong.Activity.kehu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvador.lizengtong.R;
import com.jalvador.lizengtong.TongYongActivity.BaseActivity;

public class LookBigPicActivity extends BaseActivity {

    private ImageView bigpic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookbigpic);

        bigpic = (ImageView) findViewById(R.id.bigpic);
        Glide.with(this).load(getIntent().getStringExtra("url")).error(R.drawable.load_error).into(bigpic);

        bigpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookBigPicActivity.this.finish();
            }
        });
    }
}
