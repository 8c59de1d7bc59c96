/*
 * Gives every screen one helper that builds an explicit intent for a target activity, carries
 * optional extras and optionally closes the calling screen.
 */
package com.example.yin.emoticonbuilder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: an AppCompatActivity, so a Toolbar can serve as the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts cls, with bundle as its extras when there is one, and finishes this screen when
     * isFinish is true.
     */
    public void startActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The target is started before finish runs, so with isFinish true the back stack holds the
        // new screen in place of this one.
        if (isFinish) {
            finish();
        }
    }
}
