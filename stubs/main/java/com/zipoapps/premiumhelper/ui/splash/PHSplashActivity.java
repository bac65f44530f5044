package com.zipoapps.premiumhelper.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * Stand-in for the premium helper's splash screen: once the subclass has set itself up, it opens
 * the main screen configured at start-up and closes.
 */
public class PHSplashActivity extends AppCompatActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startActivity(new Intent(this, PremiumHelper.mainActivityClass));
        finish();
    }
}
