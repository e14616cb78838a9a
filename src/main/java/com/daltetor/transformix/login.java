/*
 * Shows the activity_login layout and adds no behaviour of its own.
 */
package com.daltetor.transformix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class login extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
