/*
 * Abstract base whose closeMenuAnimation does nothing unless a subclass overrides it.
 */
package cn.evtalia.travelkm.activity.ui.view;

abstract class CloseAnimation {
	public void closeMenuAnimation() {

	}
}
