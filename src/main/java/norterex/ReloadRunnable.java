/*
 * Reloads the main model's ref model for the given display and then refreshes it, in that order,
 * through static GuiApplication helpers.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class ReloadRunnable implements Runnable {
	final MainModel model;
	final Display display;
	final GuiApplication owner;

	ReloadRunnable(GuiApplication owner, MainModel model, Display display) {
		this.owner = owner;
		this.model = model;
		this.display = display;
	}

	@Override
	public void run() {
		GuiApplication.reloadRefModel(this.owner, this.model, this.display);
		GuiApplication.refreshRefModel(this.owner, this.model);
	}
}
