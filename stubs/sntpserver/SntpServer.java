// Stand-in for a time server: an SNTP server (RFC 4330) on 127.0.0.1 that answers from its own clock, the machine's
// clock shifted by the offset given to its constructor.
package sntpserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class SntpServer {
    public final int port;
    private final DatagramSocket socket;

    public SntpServer(long clockOffsetMs) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        port = socket.getLocalPort();
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    // Any packet gets an answer, because the request's mode is never checked as an
                    // SNTP server would check it.
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    socket.receive(packet);
                    long receiveTime = System.currentTimeMillis() + clockOffsetMs;
                    ByteBuffer request = ByteBuffer.wrap(packet.getData());
                    ByteBuffer answer = ByteBuffer.allocate(48);
                    // LI 0, the client's version, mode 4 (server); stratum 1, the client's poll, precision 2^-20 s.
                    answer.put((byte) (request.get(0) & 0x38 | 4)).put((byte) 1).put(request.get(2)).put((byte) -20);
                    // No root delay or dispersion; reference id LOCL, the local clock.
                    answer.putInt(0).putInt(0).put("LOCL".getBytes());
                    // Reference, originate (the client's transmit), receive and transmit timestamps.
                    answer.putLong(ntp(receiveTime)).putLong(request.getLong(40)).putLong(ntp(receiveTime));
                    answer.putLong(ntp(System.currentTimeMillis() + clockOffsetMs));
                    socket.send(new DatagramPacket(answer.array(), 48, packet.getSocketAddress()));
                } catch (IOException e) {
                    // Closed by stop(), or a packet that could not be answered.
                }
            }
        }, "SntpServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Seconds since 1900 in the high half, the fraction of a second in the low half. */
    private static long ntp(long epochMs) {
        long seconds = epochMs / 1000 + 2208988800L;
        long fraction = Math.round(epochMs % 1000 / 1000.0 * 0x100000000L);
        return seconds << 32 | fraction;
    }

    public void stop() {
        socket.close();
    }
}
