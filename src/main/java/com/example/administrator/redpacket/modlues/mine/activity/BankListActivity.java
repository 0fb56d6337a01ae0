/*
 * Shows the bank card list screen by setting its layout in onCreate. The shown code loads no data
 * and sets up no event handling.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.redpacket.R;

/**
 * @Package com.example.administrator.redpacket.modlues.mine.activity
 * @Description:  银行卡列表
 */
public class BankListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
    }
}
