/*
 * ViewFlow switch listener that also receives its ViewFlow, scroll offsets and scroll end.
 */
package com.ixranex.ixranex.util.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
	public void onScrollFinished();
}
