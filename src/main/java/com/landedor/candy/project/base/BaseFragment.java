/*
 * Base for fragments: a subclass supplies a layout id and the two hooks, and the class ties them
 * and the disposables to the view lifecycle.
 */
package com.landedor.candy.project.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.nukc.stateview.StateView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Template: onCreateView inflates getLayout(); once the view exists, a default mStateView is
 * injected over it and setViews then setData run.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mContext;
    protected StateView mStateView;
    /** Requests that are still running when the view is destroyed are disposed with it. */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireActivity makes mContext the host activity, which is set before onCreateView runs.
        mContext = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new StateView is injected for each new view, so a view rebuilt from the back stack
        // gets a fresh one.
        mStateView = StateView.inject(view);
        setViews(savedInstanceState);
        setData();
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the composite usable, so a recreated view can add requests
        // to it again.
        mDisposables.clear();
        super.onDestroyView();
    }

    protected void initStateView(View view) {
        mStateView = StateView.inject(view);
    }

    protected <T extends View> T findAndCastView(@IdRes int id) {
        // The return type is inferred from the assignment. requireView throws if the view has not
        // been created yet or has already been destroyed.
        return requireView().findViewById(id);
    }

    protected abstract int getLayout();

    protected abstract void setViews(Bundle savedInstanceState);

    protected abstract void setData();
}
