/*
 * Shows the common problems screen; on creation it only inflates its layout and keeps no state or
 * listeners.
 */
package com.example.yin.emoticonbuilder;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 *
 * 常见问题界面
 * */
public class CommonProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // AppCompat needs super.onCreate to run before the layout is inflated.
        super.onCreate(savedInstanceState);
        // Shows only a static layout, like ContactDeveloperActivity.
        setContentView(R.layout.activity_common_problem);
    }
}
