package com.landedor.candy.project.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.nukc.stateview.StateView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Template: onCreate sets the layout, mContext and a default mStateView, then calls setViews and
 * setData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected StateView mStateView;
    /** Requests that are still running when the screen is destroyed are disposed with it. */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        mContext = this;
        mStateView = StateView.inject(this);
        setViews(savedInstanceState);
        setData();
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Moves the state overlay onto the given view (usually the refresh layout).
     */
    protected void initStateView(View view) {
        mStateView = StateView.inject(view);
    }

    protected abstract int setLayout();

    protected abstract void setViews(@Nullable Bundle savedInstanceState);

    protected abstract void setData();
}
