/*
 * Shows the account-cancellation screen, which explains how cancellation is handled, by setting
 * its layout and title.
 */
package com.altetro.visit.activity;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;

/**
 * 账户注销：说明注销的办理方式
 */
public class CancellationActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setView(R.layout.activity_cancellation);
        setTitle("账户注销");
    }
}
