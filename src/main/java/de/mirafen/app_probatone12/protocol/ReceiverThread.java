package de.mirafen.app_probatone12.protocol;

import de.mirafen.app_probatone12.AppUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Collections;
import java.util.HashMap;

//this class receives the incoming messages and puts them into the ResponseCache
public final class ReceiverThread extends Thread {

    //constructor
    public ReceiverThread() {
        //create object to cache all incoming messages
        ResponseCache.responses = Collections.synchronizedMap(new HashMap());
    }

    //this is the actual thread. it listens to incoming messages
    public final void run() {
        // AppUtils.socket must be set before start, and the loop ends once it is closed. Each
        // packet needs a new 20-byte buffer because the cache stores the array itself. Longer
        // packets are cut to 20 bytes.
        while (!AppUtils.socket.isClosed()) {

            //create new byte array to store the incoming data that is received via UDP
            byte[] rData = new byte[20];

            //create a new packet object, which will contain our data + the information from where it came
            DatagramPacket rpacket = new DatagramPacket(rData, rData.length);

            try {
                //if socket not closed, wait to receive a packet
                if (!AppUtils.socket.isClosed()) {

                    //wait here for a packet to be received on the socket
                    AppUtils.socket.receive(rpacket);

                    //when a packet is received, fill rData with the data from the socket
                    rData = rpacket.getData();

                    //fill messageData array with the data of the received packet to be able to read it
                    byte[] messageData = rpacket.getData();

                    //key of the message, built from its first two header bytes
                    int messageHash = Integer.rotateLeft(messageData[0], 8) + messageData[1];

                    //add the record rData under messageHash to the responses HashMap
                    synchronized (ResponseCache.responses) {
                        // A newer packet with the same key replaces one not yet read.
                        ResponseCache.responses.put(messageHash, rData);
                    }

                }
                //receive failures are ignored; the loop ends once the socket is closed
            } catch (IOException e) {
            }
        }
    }
}
