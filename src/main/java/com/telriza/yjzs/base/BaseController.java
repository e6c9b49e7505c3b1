/*
 * Helpers that add, show, hide, replace and remove support-library fragments in a container, each
 * ignoring calls where the manager or fragment is null. Callers pass the FragmentManager on every
 * call, so the class holds no state of its own.
 */
package com.telriza.yjzs.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseController {

    protected void replaceFragment(FragmentManager fragmentManager,
                                   Fragment fragment, int fid) {
        if (null == fragmentManager || null == fragment)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(fid, fragment);
        // Unlike the other helpers, this commit is allowed after the host has saved its state, at
        // the cost of losing the change if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    protected void showFragment(FragmentManager fragmentManager,
                                Fragment fragment, int fid) {
        if (null == fragmentManager || null == fragment)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first call adds the fragment to container fid; later calls only unhide it, so its
        // view and state survive between hide and show.
        if (!fragment.isAdded()) {
            transaction.add(fid, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    protected void hideFragment(FragmentManager fragmentManager,
                                Fragment fragment) {
        if (null == fragmentManager || null == fragment)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that was never added is left alone and the begun transaction is dropped
        // without a commit.
        if (fragment.isAdded()) {
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    protected void removeFragment(FragmentManager fragmentManager,
                                  Fragment fragment) {
        if (null == fragmentManager || null == fragment)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    protected boolean isFragmentShown(Fragment fragment) {
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            return true;
        }
        return false;
    }
}
