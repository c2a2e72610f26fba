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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        context = m();
        loadWords();
    }

    public abstract void loadWords();

    @Override
    public void w() {
        super.w();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        initViews();
        initData();
    }

    protected final View findView(int resId) {
        return v().findViewById(resId);
    }

    public void onVisible() {

    }

    @Override
    public void x() {
        super.x();
        onVisible();
    }
}
