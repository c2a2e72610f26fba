/*
 * Shows the settings layout; the view, data and listener hooks are empty, so it does no setup of
 * its own.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;

import english.mimosa.toelfvocabulary.R;

public class SettingsActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }
}
