// Stand-in for the Fragmentation library's DefaultVerticalAnimator (not served). No vertical slide
// animation resources are served with this replacement, so transactions using it run without an
// animation (resource id 0 means "none" to FragmentTransaction.setCustomAnimations).
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {

    public DefaultVerticalAnimator() {
        super(0, 0, 0, 0);
    }
}
