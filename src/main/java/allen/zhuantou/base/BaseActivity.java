/*
 * Empty AppCompatActivity subclass for screens to extend as a shared base.
 */
package allen.zhuantou.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{

}
