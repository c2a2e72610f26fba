/*
 * Base for fragments that separates data loading from view setup. onCreate stores the context and
 * calls loadWords before any view exists, onCreateView inflates getLayoutId without attaching it,
 * and onActivityCreated then runs initViews and initData once the view is ready. Each onResume
 * calls the onVisible hook, which is empty by default.
 */
package com.ralvenor.toeflvocabulary.listening.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public boolean loaded = false;

    public abstract void initViews();
    public abstract void initData();

    public abstract int getLayoutId();

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        loadWords();
    }

    public abstract void loadWords();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * Usable only once the view exists, as in initViews or initData; before onCreateView returns,
     * getView() gives null.
     */
    protected final View findView(int resId) {
        return getView().findViewById(resId);
    }

    public void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }
}
