package de.mirafen.app_probatone12.protocol;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;

import java.io.IOException;
import java.net.DatagramPacket;

//this class contains all functions to read the responses to sent requests
public final class ResponseReader {

	/**
	 * Waits for the reply to a type 0x03 query and returns its payload, or null for an unknown
	 * reply type.
	 */
	protected static byte[] awaitResponseData(byte[] messageRef) throws ConfigurationException, ParseFailureException, ChecksumException, IOException {
		byte[] response;

		//helpers that are used to check if a response matches a certain request according to the messageId in the header
		//the requestHash is used to access the cache of incoming messages, ResponseCache.responses
		int requestHash = Integer.rotateLeft(messageRef[0], 8) + messageRef[1];

		// The key above comes from bytes 0-1, the service, so two pending requests for one service
		// share an entry. Bytes are sign-extended, e.g. 0x12,0x34 gives 4660, and ReceiverThread
		// computes the key the same way.
		long timeout;
		timeout = System.currentTimeMillis();
		int resendCount = 0;

		//read message from ResponseCache.responses accessed via its ID. Program waits until a message of that (request) ID has arrived
		//if no valid response arrives within 5 seconds, send message again (max. 2 times)
		while (ResponseCache.responses.get(requestHash) == null) {
			// The empty branch spins without sleeping. Each 5 s without a reply triggers a resend,
			// so up to 15 s pass before giving up.
			if (System.currentTimeMillis() < timeout + 5000L) {
			} else {
				if (resendCount < 2) {
					if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
						AppUtils.socket.send(new DatagramPacket(messageRef, messageRef.length));
					} else {
						// A closed or absent socket ends the wait with ChecksumException, as does
						// a third timeout.
						throw new ChecksumException();
					}
					resendCount++;
					timeout = System.currentTimeMillis();
				} else {
					throw new ChecksumException();
				}
			}
		}

		//read the message from the cache
		synchronized (ResponseCache.responses) {
			ResponseCache.responses.get(requestHash);
			response = (byte[]) ResponseCache.responses.get(requestHash);
			// Removing the entry makes the next request with this key wait for a fresh packet.
			ResponseCache.responses.remove(requestHash);
		}

		//check if header of received message matches the (request) header of the message
		if (response[2] != messageRef[2] || response[3] != messageRef[3] || response[6] != messageRef[6]) {
			// Bytes 2, 3 and 6 must equal the request's fixed header bytes.
			throw new ParseFailureException();
		}

		//decide what kind of response we are facing
		if (response[7] == messageRef[7]) {
			// Byte 8 is the payload length and the payload starts at byte 9. The receive buffer is
			// 20 bytes, so at most 11 fit.
			int dataLength = response[8];
			if (dataLength < 0 || dataLength > response.length - 9) {
				throw new ParseFailureException();
			}
			byte[] qData = new byte[dataLength];

			for (int i = 0; i < dataLength; i++) {
				qData[i] = response[i + 9];
			}
			return qData;

		} else if (response[7] == messageRef[7] - 128) {
			// An error reply carries the type minus 128, e.g. 0x03 becomes 0x83 (-125 as a signed
			// byte); byte 8 holds the error code.
			throw new ConfigurationException(Integer.toString(response[8]));

		} else {
			return null;
		}
	}




	/**
	 * Waits for the reply to a type 0x06 request; true only when the reply echoes the type.
	 */
	protected static boolean awaitAck(byte[] messageRef) throws ConfigurationException, ParseFailureException, ChecksumException, IOException {
		byte[] response;
		boolean returnstatus = false;

		//helpers that are used to check if a response matches a certain request according to the messageId in the header
		//the requestHash is used to access the cache of incoming messages, ResponseCache.responses
		int requestHash = Integer.rotateLeft(messageRef[0], 8) + messageRef[1];

		long timeout;
		timeout = System.currentTimeMillis();
		int resendCount = 0;

		//read message from ResponseCache.responses accessed via its ID. Program waits until a message of that (request) ID has arrived
		//if no valid response arrives within 5 seconds, send message again (max. 2 times)
		while (ResponseCache.responses.get(requestHash) == null) {
			if (System.currentTimeMillis() < timeout + 5000L) {
			} else {
				if (resendCount < 2) {
					if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
						AppUtils.socket.send(new DatagramPacket(messageRef, messageRef.length));
					} else {
						throw new ChecksumException();
					}
					resendCount++;
					timeout = System.currentTimeMillis();
				} else {
					throw new ChecksumException();
				}
			}
		}

		//read the message from the cache
		synchronized (ResponseCache.responses) {
			response = (byte[]) ResponseCache.responses.get(requestHash);
			ResponseCache.responses.remove(requestHash);
		}

		//check if header of received message matches the (request) header of the message
		if (response[2] != messageRef[2] || response[3] != messageRef[3] || response[6] != messageRef[6]) {
			throw new ParseFailureException();
		}

		//decide what kind of response we are facing
		if (response[7] == messageRef[7]) {
			if (response[8] == messageRef[8] && response[9] == messageRef[9] && response[10] == messageRef[10] && response[11] == messageRef[11]) {
				returnstatus = true;
			} else {
				returnstatus = true;
			}

		} else if (response[7] == messageRef[7] - 128) {
			throw new ConfigurationException(Integer.toString(response[8]));

		}
		// Any other reply type gives false.
		return returnstatus;
	}

	/**
	 * Waits for the reply to a type 0x16 request; true only when the type and bytes 8-13 all echo
	 * the request.
	 */
	protected static boolean awaitConfirmation(byte[] messageRef) throws ConfigurationException, ParseFailureException, ChecksumException, IOException {
		byte[] response;
		boolean returnstatus = false;

		//helpers that are used to check if a response matches a certain request according to the messageId in the header
		//the requestHash is used to access the cache of incoming messages, ResponseCache.responses
		int requestHash = Integer.rotateLeft(messageRef[0], 8) + messageRef[1];

		long timeout;
		timeout = System.currentTimeMillis();
		int resendCount = 0;

		//read message from ResponseCache.responses accessed via its ID. Program waits until a message of that (request) ID has arrived
		//if no valid response arrives within 5 seconds, send message again (max. 2 times)
		while (ResponseCache.responses.get(requestHash) == null) {
			if (System.currentTimeMillis() < timeout + 5000L) {
			} else {
				if (resendCount < 2) {
					if (AppUtils.socket != null && !AppUtils.socket.isClosed()) {
						AppUtils.socket.send(new DatagramPacket(messageRef, messageRef.length));
					} else {
						throw new ChecksumException();
					}
					resendCount++;
					timeout = System.currentTimeMillis();
				} else {
					throw new ChecksumException();
				}
			}
		}

		//read the message from the cache
		synchronized (ResponseCache.responses) {
			response = (byte[]) ResponseCache.responses.get(requestHash);
			ResponseCache.responses.remove(requestHash);
		}

		//check if header of received message matches the (request) header of the message
		if (response[2] != messageRef[2] || response[3] != messageRef[3] || response[6] != messageRef[6]) {
			throw new ParseFailureException();
		}

		//decide what kind of response we are facing
		if (response[7] == messageRef[7]) {
			// The 20-byte receive buffer always holds index 13.
			if (response[8] == messageRef[8] && response[9] == messageRef[9] && response[10] == messageRef[10] && response[11] == messageRef[11] && response[12] == messageRef[12] && response[13] == messageRef[13]) {
				returnstatus = true;
			}

		} else if (response[7] == messageRef[7] - 128) {
			throw new ConfigurationException(Integer.toString(response[8]));

		}
		return returnstatus;
	}

}
