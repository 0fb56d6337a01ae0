/*
 * Lets the user pick one of three gender codes, "0", "1" or "2", marks the chosen row with a
 * tinted check image, and returns the code to the caller. init shows the mark for the code passed
 * in the "gender" extra. Each row click moves the mark and updates gender, and the right-hand
 * button returns the current code with RESULT_OK under the same key.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class SetSexActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv0;
    ImageView iv1;
    ImageView iv2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_sex;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_right:

                Intent intent =new Intent();
                intent.putExtra("gender",gender);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Each row shows its own mark through showRight and stores its matching code; for
            // example, tapping ll2 leaves only iv2 visible and sets gender to "2".
            case R.id.ll0:
                showRight(iv0);
                gender="0";
                break;
            case R.id.ll1:
                showRight(iv1);
                gender="1";
                break;
            case R.id.ll2:
                showRight(iv2);
                gender="2";
                break;
        }
    }

    /**
     * Starts as "0", but init replaces it with the intent extra before any click can read it.
     */
    String gender="0";
    @Override
    protected void findViews() {
        iv0=findViewById(R.id.iv0);
        iv1=findViewById(R.id.iv1);
        iv2=findViewById(R.id.iv2);
    }


    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.ll0).setOnClickListener(this);
        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // One wrapped drawable, tinted with the app main color, is shared by all three image
        // views.
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.mipmap.icon_right));
        DrawableCompat.setTint(drawable, Color.parseColor(App.getMainColor()));
        iv0.setImageDrawable(drawable);
        iv1.setImageDrawable(drawable);
        iv2.setImageDrawable(drawable);
        gender=getIntent().getStringExtra("gender");
        // For a code other than the three, showRight is not called and the marks keep their layout
        // visibility.
        if(gender.equals("0"))
        showRight(iv0);
        else if(gender.equals("1")){
            showRight(iv1);
        }else if(gender.equals("2")){
            showRight(iv2);
        }


        findViewById(R.id.topbar).setBackgroundColor((Color.parseColor(App.getMainColor())));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    /**
     * Hides all three marks before showing the given view, so exactly one of them is visible when
     * it is passed one of iv0, iv1 or iv2.
     */
    public void showRight(View view){
        iv0.setVisibility(View.GONE);
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

}
