/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves. It is a
 * FragmentActivity from support-v4 whose support action bar is the framework's action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity
{

    /**
     * Gives the framework ActionBar here; the real class returns the support ActionBar.
     */
    public ActionBar getSupportActionBar()
    {
        return getActionBar();
    }

}
