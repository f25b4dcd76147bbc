// Stands in for Forge's FillBucketEvent: nothing here posts it.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.eventbus.api.Event;

public class FillBucketEvent extends Event {
}
