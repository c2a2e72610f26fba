// Stand-in for the Android support library (not served here): its pager adapter under shrunk names, on FragmentPagerAdapter.
package android.support.v4.app;

public abstract class m extends FragmentPagerAdapter {
    public m(i fm) {
        super(fm);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}
