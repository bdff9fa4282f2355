package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;

import f.b.a.b.c_2;

public abstract class BaseActivity extends Activity {
    /**
     * Created once when the class loads and shared by every subclass.
     */
    public static c_2 analytics = c_2.a();
}
