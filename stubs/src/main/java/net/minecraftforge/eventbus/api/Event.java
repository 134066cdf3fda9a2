// Stand-in for Forge's Event: only an event that says it is cancelable may be cancelled; cancelling another throws.
package net.minecraftforge.eventbus.api;

public class Event {
	private boolean canceled;

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isCancelable() {
		return false;
	}

	public void setCanceled(boolean cancel) {
		if (!isCancelable())
			throw new UnsupportedOperationException("Attempted to cancel the non-cancelable event " + getClass().getName());
		canceled = cancel;
	}
}
