// Part of the stand-in for the Fragmentation library (not served): the FragmentManager work shared
// by SupportActivity and SupportFragment (load root fragments, show/hide, look up, back dispatch).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class TransactionHelper {

    private TransactionHelper() {
    }

    /** Tag under which a fragment is added, so it can be found again after recreation. */
    static String tagOf(Object fragment) {
        return fragment.getClass().getName();
    }

    /** Adds all fragments to the container in one transaction; only showPosition stays visible. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition,
                                 ISupportFragment... fragments) {
        if (fm == null || fragments == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            if (f == null) {
                continue;
            }
            if (!f.isAdded()) {
                ft.add(containerId, f, tagOf(f));
            }
            if (i == showPosition) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Makes the fragment the one shown in the container: fragments already there are removed,
     * except when it is already there itself, in which case it is only shown.
     */
    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment toFragment) {
        if (fm == null || toFragment == null) {
            return;
        }
        flush(fm);
        Fragment to = (Fragment) toFragment;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != to && f.getId() == containerId) {
                ft.remove(f);
            }
        }
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(containerId, to, tagOf(to));
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides the other visible fragments of its container. */
    static void showHide(FragmentManager fm, ISupportFragment showFragment) {
        if (fm == null || showFragment == null) {
            return;
        }
        flush(fm);
        Fragment show = (Fragment) showFragment;
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(show);
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != show && f instanceof ISupportFragment
                    && f.getId() == show.getId() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** The fragment of exactly this class in the manager, or null. */
    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        flush(fm);
        Fragment byTag = fm.findFragmentByTag(fragmentClass.getName());
        if (byTag != null && byTag.getClass() == fragmentClass) {
            return (T) byTag;
        }
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * Gives a back press to the visible fragment on top of the manager (its own visible child
     * first). Returns true when some fragment handled it.
     */
    static boolean dispatchBackPressed(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                if (dispatchBackPressed(f.getChildFragmentManager())) {
                    return true;
                }
                return ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }

    /** Runs transactions still pending, so the manager's list is current. */
    private static void flush(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already inside a transaction (or destroyed): the list stays as it is.
        }
    }
}
