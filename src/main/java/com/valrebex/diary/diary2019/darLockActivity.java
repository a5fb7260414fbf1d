/*
 * Lets the user into the diary only with the stored PIN. The typed text is compared as it stands,
 * with no trimming, against the PIN that darSettingActivity saved trimmed. A match opens
 * darSlidingDrawerActivity, and any other text leaves the user on this screen with a red snackbar.
 */
package com.valrebex.diary.diary2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;

/**
 * Asks for the PIN set in the settings; the right one opens the notes, anything else is refused.
 */
public class darLockActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_pin;
    private darSessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_lock);
        sessionManager = new darSessionManager(this);
        edt_pin = findViewById(R.id.edt_pin);
        findViewById(R.id.tv_unlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When no PIN is stored, getPin returns null and equals(null) is false, so every entry is
        // refused.
        if (edt_pin.getText().toString().equals(sessionManager.getPin())) {
            startActivity(new Intent(darLockActivity.this, darSlidingDrawerActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Finishing after starting the notes screen takes the lock out of the back stack, so
            // Back from the notes does not return here.
            finish();
        } else {
            darGlobal.snackErrorMessage(this, getString(R.string.wrong_pin));
        }
    }
}
