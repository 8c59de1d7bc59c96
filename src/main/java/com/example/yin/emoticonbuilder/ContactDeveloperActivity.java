/*
 * Shows the contact-developer screen: on creation it inflates its layout and adds no behavior
 * beyond what BaseActivity provides.
 */
package com.example.yin.emoticonbuilder;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 *
 * 联系开发者界面
 * */
public class ContactDeveloperActivity extends BaseActivity {

    /***
     *
     *setContentView()：对应的是XML中根元素，也即你所加载的XML文件的最外层layout元素，所有的控件都被加载到这个元素中.
     *
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_developer);

    }
}
