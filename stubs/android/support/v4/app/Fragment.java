// Stand-in for the Android support library (not served here): hands on to android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class Fragment extends android.app.Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        w();
    }

    public void w() {
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    public void x() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        d();
    }

    public void d() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        g();
    }

    public void g() {
    }

    public Context m() {
        return getContext();
    }

    public Activity k() {
        return getActivity();
    }

    public Resources n() {
        return getResources();
    }

    public Bundle i() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public boolean r() {
        return isAdded();
    }

    public LayoutInflater u() {
        return getLayoutInflater();
    }

    public View v() {
        return getView();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
