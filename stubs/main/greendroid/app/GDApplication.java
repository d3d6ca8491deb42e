// Stand-in for the GreenDroid library: its application base class, here a plain Application.
package greendroid.app;

import android.app.Application;

public class GDApplication extends Application {
}
