package de.mirafen.app_probatone12.protocol;

import java.util.Map;

//this class caches all incoming messages. the query functions read the incoming messages from this cache.
public final class ResponseCache {
	/**
	 * Maps a reply's key to its 20-byte packet; each ReceiverThread constructor replaces it
	 * with a synchronized map, which the receiver and the readers lock.
	 */
	public static Map responses;
}
