package com.zipoapps.premiumhelper.ui.startlikepro;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the premium helper's pro offer. Billing is not part of this build, so the offer
 * answers unpaid.
 */
public class StartLikeProActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Purchases are not available");
        setContentView(text);
    }
}
