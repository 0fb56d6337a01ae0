/*
 * Shows the fixed welfare layout and has no other logic.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.redpacket.R;

public class WelfareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
    }
}
