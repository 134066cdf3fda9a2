// Stand-in for Forge's Event: only an event of a @Cancelable class may be cancelled; cancelling another throws.
package net.minecraftforge.eventbus.api;

public class Event {
	private boolean canceled;

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isCancelable() {
		return getClass().isAnnotationPresent(Cancelable.class);
	}

	public void setCanceled(boolean cancel) {
		if (!isCancelable())
			throw new UnsupportedOperationException("Attempted to cancel the non-cancelable event " + getClass().getName());
		canceled = cancel;
	}
}
