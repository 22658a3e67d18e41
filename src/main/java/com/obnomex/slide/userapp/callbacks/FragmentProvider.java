/*
 * Supplies the AuthFragment to show for a given integer position.
 */
package com.obnomex.slide.userapp.callbacks;

import com.obnomex.slide.userapp.fragment.AuthFragment;

public interface FragmentProvider
{
	AuthFragment getFragment(int position);
}
