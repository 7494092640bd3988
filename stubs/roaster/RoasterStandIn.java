/*
 * Stand-in for the roaster's controller, which cannot be had here. It is not part of the app: a
 * small UDP server on 127.0.0.1 at the roaster port that answers the frames of protocol/Commands
 * from the state it keeps. Start it with main (see README, "Stand-ins") or, in tests, with
 * start() and close().
 *
 * Requests: bytes 0-1 service, 2-3 zero, 4-5 length, 6 one, 7 type, 8-9 register, 10-11 value,
 * 12-13 second value. Type 0x03 queries get type 0x03, payload length in byte 8 and a two-byte
 * big-endian value from byte 9; 0x06 and 0x16 writes are echoed with the values taken; an unknown
 * register or type gets type - 128 with error code 2 in byte 8.
 */
package roaster;

import de.mirafen.app_probatone12.AppUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public final class RoasterStandIn implements AutoCloseable {
    /** Room temperature in 1/100 °C, where the temperature starts and rests with the burner off. */
    static final int ROOM = 2000;

    /** Roaster type answered to 0x3065; the app accepts 0 to 4 and 4711. */
    public volatile int type = 1;
    /** Control token: bit 0 of 0x3064; without it a request to take control (0x3000) is refused. */
    public volatile boolean token = true;
    /** Fan bits of 0x306E: per fan a pair, low bit running, high bit fault (0xAA all faults). */
    public volatile int fans;
    /** Valve bits of 0x3078. */
    public volatile int valves;
    /** Finish bit, bit 0 of the second byte of 0x3082. */
    public volatile boolean finish;
    /** Temperature in 1/100 °C (0x3068); each query moves it one degree toward the burner's target. */
    public volatile int temperature = ROOM;
    /** Actual burner in 1/10 % (0x3067), taken from the set value in 1/100 % written to 0x3002. */
    public volatile int burner;
    /** While set, the watchdog counter (0x3066) stops changing, as a hung controller's would. */
    public volatile boolean watchdogStalled;

    private int watchdog;
    private final DatagramSocket socket;

    public RoasterStandIn(int port) throws SocketException, UnknownHostException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public RoasterStandIn() throws SocketException, UnknownHostException {
        this(AppUtils.ROASTER_PORT);
    }

    /** Answers requests on a background thread until close(). */
    public RoasterStandIn start() {
        Thread thread = new Thread(this::serve, "RoasterStandIn");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[64];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (packet.getLength() < 12) continue;
                byte[] reply = answer(buffer, packet.getLength());
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed: the loop ends
            }
        }
    }

    private static int word(byte[] frame, int index) {
        return ((frame[index] & 0xFF) << 8) | (frame[index + 1] & 0xFF);
    }

    private byte[] answer(byte[] request, int length) {
        int kind = request[7];
        int register = word(request, 8);
        if (kind == 0x03) {
            Integer value = query(register);
            if (value == null) return error(request);
            byte[] reply = frame(request, 11, 0x03, 2);
            reply[9] = (byte) (value >> 8);
            reply[10] = (byte) (int) value;
            return reply;
        }
        byte[] reply = Arrays.copyOf(request, length);
        if (kind == 0x06 && write(register, word(request, 10))) return reply;
        if (kind == 0x16 && length >= 14) {
            Integer taken = command(register, word(request, 10), word(request, 12));
            if (taken == null) return error(request);
            reply[12] = (byte) (taken >> 8);
            reply[13] = (byte) (int) taken;
            return reply;
        }
        return error(request);
    }

    /** The value of a queried register, or null for an unknown one. */
    private Integer query(int register) {
        switch (register) {
            case 0x3065: return type;
            case 0x3064: return token ? 1 : 0;
            case 0x3066: if (!watchdogStalled) watchdog = (watchdog + 1) & 0xFFFF; return watchdog;
            case 0x3068: return stepTemperature();
            case 0x3067: return burner;
            case 0x306E: return fans;
            case 0x3078: return valves;
            case 0x3082: return finish ? 1 : 0;
            default: return null;
        }
    }

    /** One-value writes: the burner set value and the watchdog echo. */
    private boolean write(int register, int value) {
        if (register == 0x3002) burner = Math.min(value, 10000) / 10;
        return register == 0x3002 || register == 0x3001;
    }

    /** Two-value commands; returns the second value as taken (it differs when refused), or null. */
    private Integer command(int register, int value, int value2) {
        switch (register) {
            case 0x301E: // roast state: 0xFE 1 start, 0xFE 0 stop, 0xFD 2 overtemperature stop, 0xFB 4 burner apply
                if ((value == 0xFE && value2 == 0) || value == 0xFD) burner = 0;
                return value2;
            case 0x3000: // control: 0xFC 2 take, 0xFC 3 release
                return value2 == 2 && !token ? 3 : value2;
            case 0x300A: // fault reset
                fans &= ~0xAA;
                return value2;
            default:
                return null;
        }
    }

    private int stepTemperature() {
        int target = ROOM + burner * 25;
        int t = temperature;
        temperature = t < target ? Math.min(t + 100, target) : Math.max(t - 100, target);
        return temperature;
    }

    /** The request's header bytes 0-6 with the reply's length, type and byte 8. */
    private static byte[] frame(byte[] request, int size, int kind, int byte8) {
        byte[] reply = Arrays.copyOf(request, size);
        reply[4] = 0;
        reply[5] = (byte) (size - 6);
        reply[7] = (byte) kind;
        reply[8] = (byte) byte8;
        return reply;
    }

    /** Error reply: the type minus 128, error code 2 (unknown register). */
    private static byte[] error(byte[] request) {
        return frame(request, 9, request[7] - 128, 2);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : AppUtils.ROASTER_PORT;
        RoasterStandIn standIn = new RoasterStandIn(port);
        System.out.println("Roaster stand-in on 127.0.0.1:" + port + " (Ctrl-C stops it)");
        standIn.serve();
    }
}
