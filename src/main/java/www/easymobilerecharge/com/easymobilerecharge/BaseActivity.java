/*
 * Gives every subclass activity one shared static image loader, taken from the library's
 * singleton.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
