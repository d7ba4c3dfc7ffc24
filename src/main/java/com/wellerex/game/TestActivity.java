/*
 * Shows a full-screen text view. When a launch intent is present, the text is replaced by a title
 * and content line built from two null locals, so it reads "Title : null  Content : null".
 */
package com.wellerex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mTextView = new TextView(this);
        mTextView.setText("用户自定义打开的Activity");
        Intent intent = getIntent();
        if (intent != null) {
            intent.getExtras();
            String title = null;
            String text = null;

            mTextView.setText("Title : " + title + "  Content : " + text);
        }
        addContentView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
