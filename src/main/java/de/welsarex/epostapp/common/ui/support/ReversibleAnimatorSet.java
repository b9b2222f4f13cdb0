/*
 * Wrapper around an AnimatorSet that allows only ObjectAnimator children, so each child can be
 * reversed on its own. A listener is attached to the child that finishes last rather than to the
 * set. Target setting and start are passed to the set. The animated value is read from the first
 * child.
 */
package de.welsarex.epostapp.common.ui.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class ReversibleAnimatorSet {
    private AnimatorSet animatorSet;
    private String name;

    public ReversibleAnimatorSet(AnimatorSet set, String name) {
        animatorSet = set;
        this.name = name;
        checkAnimatorTypes();
    }


    /**
     * Runs from the constructor, so a set holding any other kind of animator is rejected before
     * the wrapper exists.
     */
    public void checkAnimatorTypes() {
        for (Animator a : animatorSet.getChildAnimations()) {
            if (!(a instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("ReversableAnimatorSet works only with ObjectAnimators!");
            }
        }
    }

    public String getName() {
        return name;
    }

    public void addListener(Animator.AnimatorListener animatorListener) {
        // The listener goes only to the longest animator, so it fires once the whole set has finished.
        ObjectAnimator longest = findLongestAnimator();
        // Needs at least one child with a positive duration plus start delay; otherwise longest
        // stays null here.
        longest.addListener(animatorListener);
    }

    public void setTarget(Object target) {
        animatorSet.setTarget(target);
    }

    public void start() {
        animatorSet.start();
    }

    public Object getAnimatedValue() {
        // Assumes the set has at least one child and that the first child is representative of the
        // whole set.
        Animator a = animatorSet.getChildAnimations().get(0);
        return ((ObjectAnimator) a).getAnimatedValue();
    }

    public void reverse() {
        // Each child is reversed on its own, so every child runs backwards from its current state.
        for (Animator a : animatorSet.getChildAnimations()) {
            ((ObjectAnimator) a).reverse();
        }
    }


    private ObjectAnimator findLongestAnimator() {
        ObjectAnimator longest = null;
        long longestLength = 0;
        for (Animator a : animatorSet.getChildAnimations()) {
            // Start delay counts too: 300ms with a 100ms delay gives 400 and beats 350ms with no
            // delay. On a tie the strict comparison keeps the earlier child.
            long length = a.getDuration() + a.getStartDelay();
            if (longestLength < length) {
                longest = (ObjectAnimator) a;
                longestLength = length;
            }
        }
        return longest;
    }


}
