/*
 * Full-screen viewer for an image passed in as encoded bytes under the extra imagen_bitmap.
 * onCreate tints the status bar with the app background colour, decodes the bytes into the
 * ImageView, and a tap on the image closes the activity. Without the extra, the view keeps
 * whatever the layout gives it.
 */
package com.daltetor.transformix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ShowBigQr extends AppCompatActivity {
    ImageView ImgV;
    /** @noinspection deprecation*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_qr);
        int colorBackTransformix = getResources().getColor(R.color.FondoTransformixBack);
        Window window = getWindow();
        // This flag is needed for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorBackTransformix);
        Intent intent = getIntent();
        ImgV = findViewById(R.id.ImagenAmpli);
        if (intent.hasExtra("imagen_bitmap")) {
            byte[] bitmapData = intent.getByteArrayExtra("imagen_bitmap");
            // Decodes the whole array, from offset 0 to its full length.
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmapData,0,bitmapData.length);
            ImgV.setImageBitmap(bmp);
        }
        ImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
