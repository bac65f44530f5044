package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the slideshow's preparing and player screens.
 */
public class BasePreparingActivity extends AppCompatActivity {
}
