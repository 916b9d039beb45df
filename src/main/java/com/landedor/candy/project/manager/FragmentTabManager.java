package com.landedor.candy.project.manager;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Bottom tabs: the i-th RadioButton of the group shows fragment i and hides the others, so the
 * fragments keep their state and get onHiddenChanged.
 */
public class FragmentTabManager {
    private final List<Fragment> fragments;
    private final RadioGroup radioGroup;
    private final FragmentManager fragmentManager;
    private final int containerViewId;
    private int current;
    private BottomListener bottomListener;

    public interface BottomListener {
        void onSelected(View view);
    }

    public FragmentTabManager(List<Fragment> fragments, RadioGroup radioGroup, FragmentManager fragmentManager, int containerViewId, Context context) {
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.fragmentManager = fragmentManager;
        this.containerViewId = containerViewId;
    }

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Adds every fragment to the container, shows the first one and checks the first button
     * before the listener is set.
     */
    public void ManagerTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            transaction.add(containerViewId, fragment);
            if (i != 0) transaction.hide(fragment);
        }
        transaction.commit();
        radioGroup.check(radioGroup.getChildAt(0).getId());
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                View button = group.getChildAt(i);
                if (button.getId() == checkedId) {
                    showTab(i);
                    if (bottomListener != null) bottomListener.onSelected(button);
                    return;
                }
            }
        });
    }

    /**
     * Checking the button runs the group listener, which shows the tab.
     */
    public void selectButton(int i) {
        radioGroup.check(radioGroup.getChildAt(i).getId());
    }

    private void showTab(int i) {
        if (i == current || i >= fragments.size()) return;
        fragmentManager.beginTransaction()
                .hide(fragments.get(current))
                .show(fragments.get(i))
                .commit();
        current = i;
    }
}
