/*
 * Declares an activity with no members, so its behavior comes entirely from BaseActivity.
 */
package com.example.yin.emoticonbuilder;

public class UpdateLogActivity extends BaseActivity {
}
