// Stands in for Forge's ExplosionEvent: nothing here posts it.
package net.minecraftforge.event.level;

import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent {
	public static class Detonate extends Event {
	}
}
