package com.obbetor.jdd.navigator;

/**
 * A screen that takes a navigation aimed at itself: NavigatorRouter hands it the action instead of
 * starting a second instance.
 */
public interface ActionHandler {

	void handleNavigation(NavigatorAction action);
}
