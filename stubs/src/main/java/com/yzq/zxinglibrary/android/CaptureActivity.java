package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for yzq zxing's scanner (a camera device): the code is typed or pasted instead of scanned and comes back as extra "codedContent" with RESULT_OK. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any zxingConfig extra goes unread here, unlike the library's scanner, which styles its
        // camera view from it.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("请输入或粘贴二维码内容");
        final EditText code = new EditText(this);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            finish();
        });
        root.addView(hint);
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }
}
