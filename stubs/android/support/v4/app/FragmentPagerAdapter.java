// Stand-in for the Android support library (not served here): pages are fragments shown through android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fm;
    private final SparseArray<Fragment> pages = new SparseArray<>();
    private Fragment shown;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    // Called by ViewPager: the page's fragment becomes the only one shown in container; its onCreate has run on return.
    public void show(ViewGroup container, int position) {
        Fragment page = pages.get(position);
        FragmentTransaction transaction = fm.manager.beginTransaction();
        if (shown != null) {
            transaction.detach(shown);
        }
        if (page == null) {
            page = getItem(position);
            pages.put(position, page);
            transaction.add(container.getId(), page);
        } else {
            transaction.attach(page);
        }
        transaction.commitNow();
        shown = page;
    }
}
