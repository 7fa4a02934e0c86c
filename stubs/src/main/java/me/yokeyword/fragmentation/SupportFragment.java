// Stand-in for the Fragmentation library's SupportFragment (not served): a support Fragment that
// loads a root child fragment into one of its containers, looks fragments up by class and takes
// back presses (pop() pops its manager's back stack).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** Puts the fragment in this fragment's container as its only child there. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionHelper.loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /**
     * The fragment of this class among this fragment's children (what loadRootFragment added),
     * or else among the fragments of its own manager; null when there is none.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        T child = TransactionHelper.find(getChildFragmentManager(), fragmentClass);
        if (child != null) {
            return child;
        }
        return TransactionHelper.find(getFragmentManager(), fragmentClass);
    }

    /** Pops the back stack of the manager holding this fragment. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /** The fragment's root view; throws when it has none (the app's fragments call this from the support Fragment). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
