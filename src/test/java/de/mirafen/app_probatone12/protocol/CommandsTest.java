package de.mirafen.app_probatone12.protocol;

import android.os.Looper;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.exceptions.ChecksumException;
import de.mirafen.app_probatone12.exceptions.ConfigurationException;
import de.mirafen.app_probatone12.exceptions.NetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import roaster.RoasterStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Request frames and the reading of replies, against the roaster stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * A fresh server is made for each test, so fields set on it, such as type or token, do not
     * carry into the next test.
     */
    private RoasterStandIn roaster;

    @Before
    public void connect() throws Exception {
        roaster = new RoasterStandIn().start();
        AppUtils.openSocket(InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void disconnect() {
        AppUtils.socket.close();
        roaster.close();
    }

    /** Points the app at 127.0.0.9, where the returned socket stands in for a roaster that answers only as the test does. */
    private static DatagramSocket silentRoaster() throws Exception {
        // The app socket is closed before openSocket points it at the new address.
        AppUtils.socket.close();
        DatagramSocket silent = new DatagramSocket(new InetSocketAddress("127.0.0.9", AppUtils.ROASTER_PORT));
        AppUtils.openSocket(InetAddress.getByName("127.0.0.9"));
        return silent;
    }

    @Test
    public void queryAckAndConfirmationReadTheirReplies() throws Exception {
        roaster.type = 4711;
        // 4711 is 0x1267, so the query's payload is the bytes 0x12 and 0x67.
        assertArrayEquals(new byte[] {0x12, 0x67}, Commands.sendQuery(10, 0x3065));
        // A write of 5000 to 0x3002 and a two-value command to 0x301E are answered with the values
        // as sent, which both methods report as true.
        assertTrue(Commands.sendThreeValueRequest(53, 0x3002, 5000));
        assertTrue(Commands.sendFourValueRequest(50, 0x301E, 0xFB, 4));
        roaster.token = false;
        // refused: the reply carries 3 in place of the requested 2
        assertFalse(Commands.sendFourValueRequest(21, 0x3000, 0xFC, 2));
    }

    @Test
    public void errorRepliesAndValuesOutOfRangeThrow() throws Exception {
        // Register 0x4000 is unknown to the server, which answers every request type with that
        // type minus 128 and code 2 in byte 8; each of the three methods must throw
        // ConfigurationException with that code as its message.
        for (int type = 0; type < 3; type++) {
            try {
                if (type == 0) Commands.sendQuery(1, 0x4000);
                else if (type == 1) Commands.sendThreeValueRequest(1, 0x4000, 1);
                else Commands.sendFourValueRequest(1, 0x4000, 1, 2);
                fail("no error for type " + type);
            } catch (ConfigurationException e) {
                assertEquals("2", e.getMessage());
            }
        }
        try {
            // 65536 does not fit the frame's two-byte value field, whose highest value is 65535.
            Commands.sendThreeValueRequest(53, 0x3002, 65536);
            fail();
        } catch (NetworkException e) {
            // nothing sent
        }
    }

    @Test
    public void unansweredQueryIsSentThreeTimesThenFails() throws Exception {
        DatagramSocket silent = silentRoaster();
        try {
            FutureTask<byte[]> query = new FutureTask<byte[]>(() -> Commands.sendQuery(51, 0x3068));
            new Thread(query).start();
            // Advances the main looper one second per round, up to 200 rounds, while the query
            // thread waits for replies that never come.
            for (int i = 0; i < 200 && !query.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(10);
            }
            try {
                query.get();
                fail();
            } catch (ExecutionException e) {
                // Once its tries are used up, the query fails with ChecksumException.
                assertTrue(e.getCause() instanceof ChecksumException);
            }
            // The timeout makes a missing resend fail the test instead of blocking it.
            silent.setSoTimeout(1000);
            // The expected request is service 51, two zero bytes, length 6, unit 1, type 3,
            // register 0x3068 and a value of 1; three identical copies must have arrived.
            byte[] frame = {0, 51, 0, 0, 0, 6, 1, 3, 0x30, 0x68, 0, 1};
            for (int i = 0; i < 3; i++) {
                DatagramPacket packet = new DatagramPacket(new byte[20], 20);
                silent.receive(packet);
                assertArrayEquals(frame, Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } finally {
            silent.close();
        }
    }

    @Test
    public void aLateDuplicateReplyDoesNotAnswerTheNextQuery() throws Exception {
        DatagramSocket slow = silentRoaster();
        try {
            // Two rounds with different values show that the second query gets its own reply, not
            // the copy left over from the first round.
            for (byte value = 1; value <= 2; value++) {
                FutureTask<byte[]> query = new FutureTask<byte[]>(() -> Commands.sendQuery(51, 0x3068));
                new Thread(query).start();
                DatagramPacket request = new DatagramPacket(new byte[20], 20);
                slow.receive(request);
                Thread.sleep(200); // time for the query to take a reply that is already there
                // A query reply: length 4, type 3, payload length 1 in byte 8 and the value in
                // byte 9.
                byte[] reply = {0, 51, 0, 0, 0, 4, 1, 3, 1, value};
                slow.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                assertArrayEquals(new byte[] {value}, query.get());
                // the reply to the resent request comes after the answer was read
                slow.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                // Waits until the duplicate reply for service 51 has reached
                // ResponseCache.responses, so the next round starts with that stale entry present.
                for (int i = 0; i < 200 && !ResponseCache.responses.containsKey(51); i++) {
                    Thread.sleep(10);
                }
            }
        } finally {
            slow.close();
        }
    }
}
