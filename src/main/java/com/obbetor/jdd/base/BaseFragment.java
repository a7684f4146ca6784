package com.obbetor.jdd.base;

import android.support.v4.app.Fragment;

/**
 * The fragments of the main tabs and of the expert screens.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Loads the fragment's data again.
	 */
	public abstract void refresh();
}
