/*
 * Builds fixed-layout request frames, sends them over the shared AppUtils.socket and blocks in
 * ResponseReader until the reply arrives. A frame holds the service in bytes 0-1, zeros in 2-3,
 * the length in 4-5, a 1 in byte 6, the message type in 7 and the message id in 8-9, then 16-bit
 * values, each high byte first. Replies are matched only by bytes 0-1, so two requests in flight
 * for one service share a cache slot.
 */
package de.mirafen.app_probatone12.protocol;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;
import de.mirafen.app_probatone12.exceptions.ParseFailureException;
import de.mirafen.app_probatone12.exceptions.TimeoutException;

import java.io.IOException;
import java.net.DatagramPacket;

//this class builds the request frames, sends them over the shared socket and waits for the responses
public final class Commands {

    //general query frame
    public static boolean sendThreeValueRequest(int service, int messageId, int value) throws NetworkException, ConfigurationException, ParseFailureException, ChecksumException, TimeoutException {
        byte[] frame = new byte[12];
        frame = prepareHeader(frame);

        // Each 16-bit field must lie in 0 to 65535 to fit two bytes, and a value outside throws
        // NetworkException before anything is sent.
        if ((service < 0) || (service > 65535)) throw new NetworkException();
        // Rotating right by 8 and casting to byte keeps bits 8 to 15, so service 0x1234 gives
        // frame[0] 0x12 and frame[1] 0x34.
        frame[0] = (byte) Integer.rotateRight(service, 8);
        frame[1] = (byte) service;

        //message type 0x06
        frame[7] = 0x06;

        if ((messageId < 0) || (messageId > 65535)) throw new NetworkException();
        frame[8] = (byte) Integer.rotateRight(messageId, 8);
        frame[9] = (byte) messageId;

        if ((value < 0) || (value > 65535)) throw new NetworkException();
        frame[10] = (byte) Integer.rotateRight(value, 8);
        frame[11] = (byte) value;

        // The length counts the bytes after the length field: 12 - 6 = 6, so bytes 4 and 5 become
        // 0 and 6.
        int packageLength = frame.length - 6;
        frame[4] = (byte) Integer.rotateRight(packageLength, 8);
        frame[5] = (byte) packageLength;

        try {
            // a late reply to an earlier, resent request must not answer this one
            ResponseCache.responses.remove(Integer.rotateLeft(frame[0], 8) + frame[1]);
            AppUtils.socket.send(new DatagramPacket(frame, frame.length));
            // awaitAck resends up to twice, 5 seconds apart. It returns true for a reply of the
            // same type and false for any other type. A type equal to this one minus 128 throws
            // ConfigurationException.
            return ResponseReader.awaitAck(frame);
        } catch (IOException e) {
            // A failed send, including a resend inside the reader, surfaces as TimeoutException.
            throw new TimeoutException();
        }
    }

    //general query frame
    public static boolean sendFourValueRequest(int service, int messageId, int value1, int value2) throws NetworkException, ConfigurationException, ParseFailureException, ChecksumException, TimeoutException {
        byte[] frame = new byte[14];
        frame = prepareHeader(frame);

        if ((service < 0) || (service > 65535)) throw new NetworkException();
        frame[0] = (byte) Integer.rotateRight(service, 8);
        frame[1] = (byte) service;

        //message type 0x16
        frame[7] = 0x16;

        if ((messageId < 0) || (messageId > 65535)) throw new NetworkException();
        frame[8] = (byte) Integer.rotateRight(messageId, 8);
        frame[9] = (byte) messageId;

        if ((value1 < 0) || (value1 > 65535)) throw new NetworkException();
        frame[10] = (byte) Integer.rotateRight(value1, 8);
        frame[11] = (byte) value1;

        if ((value2 < 0) || (value2 > 65535)) throw new NetworkException();
        frame[12] = (byte) Integer.rotateRight(value2, 8);
        frame[13] = (byte) value2;

        int packageLength = frame.length - 6;
        frame[4] = (byte) Integer.rotateRight(packageLength, 8);
        frame[5] = (byte) packageLength;

        try {
            // a late reply to an earlier, resent request must not answer this one
            ResponseCache.responses.remove(Integer.rotateLeft(frame[0], 8) + frame[1]);
            AppUtils.socket.send(new DatagramPacket(frame, frame.length));
            // Unlike awaitAck, awaitConfirmation returns true only when bytes 8 to 13 of the reply
            // echo the message id and both values.
            return ResponseReader.awaitConfirmation(frame);
        } catch (IOException e) {
            throw new TimeoutException();
        }
    }


    //general query frame
    public static byte[] sendQuery(int service, int messageId) throws NetworkException, ConfigurationException, ParseFailureException, ChecksumException, TimeoutException {
        byte[] frame = new byte[12];
        frame = prepareHeader(frame);

        if ((service < 0) || (service > 65535)) throw new NetworkException();
        frame[0] = (byte) Integer.rotateRight(service, 8);
        frame[1] = (byte) service;

        //message type 0x03
        frame[7] = 0x03;

        if ((messageId < 0) || (messageId > 65535)) throw new NetworkException();
        frame[8] = (byte) Integer.rotateRight(messageId, 8);
        frame[9] = (byte) messageId;

        // A query always carries the value 1, so bytes 10 and 11 become 0 and 1.
        frame[10] = (byte) Integer.rotateRight(1, 8);
        frame[11] = (byte) 1;

        int packageLength = frame.length - 6;
        frame[4] = (byte) Integer.rotateRight(packageLength, 8);
        frame[5] = (byte) packageLength;

        try {
            // a late reply to an earlier, resent request must not answer this one
            ResponseCache.responses.remove(Integer.rotateLeft(frame[0], 8) + frame[1]);
            AppUtils.socket.send(new DatagramPacket(frame, frame.length));
            // awaitResponseData returns the payload whose length is in byte 8 and which starts at
            // byte 9, or null for a reply of another type.
            return ResponseReader.awaitResponseData(frame);
        } catch (IOException e) {
            throw new TimeoutException();
        }
    }

    /**
     * Only bytes 2, 3 and 6 are fixed here. These are exactly the bytes the readers compare with
     * the reply, and the callers fill all the others.
     */
    private static byte[] prepareHeader(byte[] command) {
        //set the fixed header bytes
        command[2] = 0;
        command[3] = 0;
        command[6] = 1;
        return command;
    }
}
