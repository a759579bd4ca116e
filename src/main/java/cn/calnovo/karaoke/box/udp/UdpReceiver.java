package cn.calnovo.karaoke.box.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import cn.calnovo.karaoke.box.model.event.EventUdpData;
import cn.calnovo.karaoke.box.utils.EventUtils;
import lib.log.core.Logger;

/**
 * Receives the LAN remote's (a phone's) datagrams on its own thread and posts each one, as UTF-8
 * text, as an EventUdpData; UdpDataHandler carries it out. Runs while the main screen exists.
 */
public class UdpReceiver {
    private static final UdpReceiver INSTANCE = new UdpReceiver();

    private DatagramSocket socket;

    private UdpReceiver() {
    }

    public static UdpReceiver getInstance() {
        return INSTANCE;
    }

    /** Listens on the port, or on a free one when it is taken (the phone-control QR code names it). */
    public synchronized void start(int port) {
        if (socket != null) {
            return;
        }
        try {
            socket = open(port);
        } catch (SocketException e) {
            Logger.d("udp: cannot listen: " + e);
            return;
        }
        final DatagramSocket listening = socket;
        new Thread(() -> receive(listening), "UdpReceiver").start();
    }

    private static DatagramSocket open(int port) throws SocketException {
        try {
            return new DatagramSocket(port);
        } catch (SocketException e) {
            Logger.d("udp: port " + port + " taken, another one is used: " + e);
            return new DatagramSocket(0);
        }
    }

    private static void receive(DatagramSocket listening) {
        byte[] buffer = new byte[8192];
        while (!listening.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
                EventUtils.post(new EventUdpData(
                        new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                Logger.d("udp: receive ended: " + e);
            }
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** The port listened on, or -1 when not listening. */
    public synchronized int getPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }
}
