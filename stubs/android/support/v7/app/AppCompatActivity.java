// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7, not served): a FragmentActivity on android.app.Activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
