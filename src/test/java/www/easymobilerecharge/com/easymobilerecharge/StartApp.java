/*
 * Starts the app as a launcher would and records what its first screen shows. The launcher
 * component is looked up in the package manager, its class is loaded by name and built through its
 * full start-up, and the main looper is idled. Then the window's root view is drawn into a bitmap
 * and its visible texts are walked. Loading the class by name lets this compile and end quietly
 * when that class is absent. Native graphics mode is what makes the drawing produce real pixels.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test (surefire's own run leaves it out): launches the
 * manifest's launcher activity through its MAIN/LAUNCHER intent, as Android does, saves a
 * screenshot to target/screens/ and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's own activities; the first match is used, and
        // get(0) throws IndexOutOfBoundsException if the manifest declares none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName component = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.getComponentName();
        Class<? extends Activity> activityClass;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(component.getClassName() + " is not in the build yet: nothing to start.");
            return;
        }
        // an installed app is signed; Robolectric's package has no signatures, which the login screens hash
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                component.getPackageName()).signatures = new Signature[] {new Signature("00")};
        // The component is set on the launcher intent so that the activity receives the same
        // intent a real launch gives it.
        Activity activity = Robolectric.buildActivity(activityClass, launcher.setComponent(component)).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the first screen it started is printed, for example a jump straight to Home when a
        // session is already saved.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println(activityClass.getSimpleName() + " started " + next.getComponent().getClassName());
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the root view's laid-out size; createBitmap throws
        // IllegalArgumentException if either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        // mkdirs returns false when the folder already exists, and its result is not checked.
        dir.mkdirs();
        File png = new File(dir, activityClass.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activityClass.getSimpleName() + " saved to " + png);
        printTexts(root);
    }

    /**
     * Walks the tree depth-first in child order and prints every non-empty TextView, which
     * includes buttons and edit fields; a view that is not VISIBLE ends the walk for its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
