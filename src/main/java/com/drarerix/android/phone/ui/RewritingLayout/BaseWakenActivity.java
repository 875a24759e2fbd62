package com.drarerix.android.phone.ui.RewritingLayout;

/**
 * Base of the app's screens. Everything they use comes from BaseActivity: AppCompatActivity, and
 * the title bars' OnBackListener that closes the screen.
 */
public class BaseWakenActivity extends BaseActivity {
}
