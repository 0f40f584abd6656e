/*
 * Shows the promoted app names from ServerAds.appNames in a list, then closes with a result code
 * that tells the caller which of the three buttons was pressed.
 */
package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.english_southafrica.speech_notes.speechtotext.R;

import unnamed.ServerAds;

/**
 * Exit page shown after the splash: lists the promoted apps and answers the splash with Start
 * (RESULT_OK), Rate (39999) or Exit (29999).
 */
public class StartActivity extends Activity {
    /**
     * These codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell the
     * buttons apart; pressing Back gives RESULT_CANCELED.
     */
    public static final int RESULT_RATE = 39999;
    public static final int RESULT_EXIT = 29999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page);
        ListView appList = findViewById(R.id.app_list);
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ServerAds.appNames));
    }

    public void onStartClick(View view) {
        finishWith(RESULT_OK);
    }

    public void onRateClick(View view) {
        finishWith(RESULT_RATE);
    }

    public void onExitClick(View view) {
        finishWith(RESULT_EXIT);
    }

    private void finishWith(int resultCode) {
        // The result is set before finish so that it reaches the caller.
        setResult(resultCode);
        finish();
    }
}
