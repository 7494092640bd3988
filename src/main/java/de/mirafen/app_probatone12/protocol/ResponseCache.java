package de.mirafen.app_probatone12.protocol;

import java.util.HashMap;

//this class caches all incoming messages. the query functions read the incoming messages from this cache.
public final class ResponseCache {
	/**
	 * Maps a reply's key to its 20-byte packet; each ReceiverThread constructor replaces it.
	 */
	public static HashMap responses;
}
