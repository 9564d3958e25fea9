package com.lanberio.common;

import android.app.Activity;

/**
 * Base of the SDK's sample screens.
 */
public class BaseActivity extends Activity {

}
