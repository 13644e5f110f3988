package sntp;

import android.os.SystemClock;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/** The app's SNTP client (RFC 4330): syncs with the server that the system property sntp.server names, as host[:port]. */
public class TimeSync {
    public static final Object LOCK = new Object();
    public static boolean initialized;
    /** Server epoch ms minus elapsedRealtime. */
    public static long offsetMs;
    /** Seconds from 1900, where NTP time starts, to 1970. */
    private static final long NTP_EPOCH_OFFSET_S = 2208988800L;

    public static void sync() throws IOException {
        String server = System.getProperty("sntp.server");
        if (server == null) {
            throw new IOException("No SNTP server set: sntp.server");
        }
        // Splits at the last colon; with no colon, port 123 is used.
        int colon = server.lastIndexOf(':');
        try (DatagramSocket socket = new DatagramSocket()) {
            // A lost packet makes receive throw SocketTimeoutException, which is an IOException,
            // after 3 seconds.
            socket.setSoTimeout(3000);
            socket.connect(InetAddress.getByName(colon < 0 ? server : server.substring(0, colon)),
                    colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1)));
            ByteBuffer request = ByteBuffer.allocate(48);
            // LI 0, version 4, mode 3 (client); the transmit timestamp is the client's time.
            request.put(0, (byte) 0x23);
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            request.putLong(40, toNtp(requestTime));
            socket.send(new DatagramPacket(request.array(), 48));
            DatagramPacket packet = new DatagramPacket(new byte[48], 48);
            socket.receive(packet);
            long responseTicks = SystemClock.elapsedRealtime();
            ByteBuffer response = ByteBuffer.wrap(packet.getData());
            // A server's answer (mode 4) to this request echoes its transmit timestamp as the originate timestamp.
            if (packet.getLength() < 48 || (response.get(0) & 7) != 4 || response.getLong(24) != request.getLong(40)) {
                throw new IOException("Not an SNTP answer to this request");
            }
            // Wall time at the answer, found with the monotonic clock, so a wall-clock change
            // during the request does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            // Clock offset from the server's receive and transmit timestamps and the round trip.
            long clockOffset = ((fromNtp(response.getLong(32)) - requestTime) + (fromNtp(response.getLong(40)) - responseTime)) / 2;
            // Both fields change under LOCK, so a reader never sees initialized paired with an
            // older offset.
            synchronized (LOCK) {
                // Server time is elapsedRealtime() + offsetMs. Example: responseTime 10000, offset
                // 500 and ticks 2000 give 8500.
                offsetMs = responseTime + clockOffset - responseTicks;
                initialized = true;
            }
        }
    }

    private static long toNtp(long epochMs) {
        // Seconds go in the high 32 bits and milliseconds as a binary fraction in the low 32 bits:
        // 500 ms gives 0x80000000.
        return (epochMs / 1000 + NTP_EPOCH_OFFSET_S) << 32 | (epochMs % 1000 << 32) / 1000;
    }

    private static long fromNtp(long timestamp) {
        // The inverse of toNtp, truncated to whole milliseconds: a fraction of 0x80000000 gives
        // 500.
        return ((timestamp >>> 32) - NTP_EPOCH_OFFSET_S) * 1000 + ((timestamp & 0xFFFFFFFFL) * 1000 >>> 32);
    }
}
