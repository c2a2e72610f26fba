// Stand-in for the Android support library (not served here): its FragmentManager under the shrunk name, on android.app.FragmentManager.
package android.support.v4.app;

public class i extends FragmentManager {
    public i(android.app.FragmentManager manager) {
        super(manager);
    }
}
