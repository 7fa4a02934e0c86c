// Stand-in for the Fragmentation library's SupportActivity (not served): an AppCompatActivity that
// loads root fragments into a container, switches between them with show/hide, finds them again
// after recreation, and hands back presses to the visible fragment before popping or finishing.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mFragmentAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    /** The animations for fragment transitions of this activity; subclasses may return their own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    /** Adds all fragments to the container; the one at showPosition is shown, the others hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows this fragment and hides the other visible fragments of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        TransactionHelper.showHide(getSupportFragmentManager(), showFragment);
    }

    /** The fragment of this class added to this activity, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionHelper.find(getSupportFragmentManager(), fragmentClass);
    }

    /** Pops the activity's fragment back stack. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        if (TransactionHelper.dispatchBackPressed(getSupportFragmentManager())) {
            return;
        }
        onBackPressedSupport();
    }

    /** Called on a back press no fragment handled: pops the back stack, or finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
