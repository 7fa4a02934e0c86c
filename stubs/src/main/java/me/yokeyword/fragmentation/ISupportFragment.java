// Stand-in for the Fragmentation library's ISupportFragment (not served): the fragment type that
// SupportActivity/SupportFragment load, show, hide and hand back presses to.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /**
     * Called on a back press while this fragment is the visible one.
     *
     * @return true when the fragment handled the press, false to let its host handle it
     */
    boolean onBackPressedSupport();
}
