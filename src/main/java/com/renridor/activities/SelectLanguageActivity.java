/*
 * Shows three language choices and restarts the app in the chosen language. Each tap stores a
 * locale code through PreferenceUtils and then schedules restartApp, which closes the app's
 * activities and relaunches the process at MainActivity.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.R;
import com.renridor.utils.PreferenceUtils;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class SelectLanguageActivity extends AppCompatActivity {
    @BindView(R.id.select_language_en)
    TextView tvSelectEn;
    @BindView(R.id.select_language_zh)
    TextView tvSelectTc;
    @BindView(R.id.select_language_cn)
    TextView tvSelectCn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The three listeners differ only in the code they pass: en, zh or cn.
        tvSelectEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                PreferenceUtils.changeLocale(SelectLanguageActivity.this, "en");
                restartApp();
            }
        });

        tvSelectTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                PreferenceUtils.changeLocale(SelectLanguageActivity.this, "zh");
                restartApp();
            }
        });

        tvSelectCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                PreferenceUtils.changeLocale(SelectLanguageActivity.this, "cn");
                restartApp();
            }
        });
    }

    private void restartApp() {
        // The Handler is tied to the calling thread's looper, so the restart runs on the main
        // thread 10 ms later instead of inside the click callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes this activity and those below it in the task before ProcessPhoenix starts
                // a new process that opens MainActivity.
                finishAffinity();
                Intent intent = new Intent(SelectLanguageActivity.this, MainActivity.class);
                ProcessPhoenix.triggerRebirth(SelectLanguageActivity.this, intent);
            }
        }, 10);
    }
}
