package com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu;

/** Runs a chosen menu entry; false when it failed (a toggle or option then goes back). */
public interface MenuCallback {

	/**
	 * id is the one given to addItem, addToggle or addOption.
	 */
	boolean onMenuOption(int id);
}
