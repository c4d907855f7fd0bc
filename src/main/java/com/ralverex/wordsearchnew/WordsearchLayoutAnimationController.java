/*
 * A layout animation controller that staggers the animation of a layout's children with a fixed
 * 64-entry table in place of each child's position.
 */
package com.ralverex.wordsearchnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

public class WordsearchLayoutAnimationController extends LayoutAnimationController {
	 private static final int[] INDEXES = {
		    2, 2, 3, 3, 3, 3, 2, 2,
		    2, 2, 2, 2, 2, 2, 2, 2,
		    0, 1, 1, 1, 1, 1, 1, 0,
		    0, 0, 1, 0, 0, 1, 0, 0,
		    0, 0, 1, 0, 0, 1, 0, 0,
		    0, 1, 1, 1, 1, 1, 1, 0,
		    2, 2, 2, 2, 2, 2, 2, 2,
		    2, 2, 3, 3, 3, 3, 2, 2,
		    };
	    private WordsearchLayoutAnimationController(Animation animation, float delay) {
	        super(animation, delay);
	    }
	    public WordsearchLayoutAnimationController(Animation animation) {
	        super(animation);
	    }
	    public WordsearchLayoutAnimationController(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    /**
	     * The base class delays each child by its transformed index, so children with the same
	     * table value start together. A layout with more than 64 children would throw
	     * ArrayIndexOutOfBoundsException here.
	     */
	    protected int getTransformedIndex(AnimationParameters params) {
	        return INDEXES[params.index];
	    }
}
