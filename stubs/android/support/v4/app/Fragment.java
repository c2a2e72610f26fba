// Stand-in for the Android support library (not served here): hands on to android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
