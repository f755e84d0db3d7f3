package com.hpplay.sdk.source.protocol.spacialchannel;

import com.hpplay.sdk.source.api.AudioStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * J53: the handler reads frames from the receiver's socket (4 bytes length of the whole frame, 1 byte
 * type, then the body), answers a request (1) and a response (2) through PacketCipher, then starts the
 * audio task; the stand-in SDK has no audio encoder to load, so the channel closes after the response.
 */
@RunWith(RobolectricTestRunner.class)
public class SpacialChannelHandlerTest {
    private final List<String> states = Collections.synchronizedList(new ArrayList<>());

    private static byte[] frame(int length, int type, byte[] body) {
        return ByteBuffer.allocate(5 + body.length).putInt(length).put((byte) type).put(body).array();
    }

    private static byte[] frame(int type, String body) {
        return frame(5 + body.length(), type, body.getBytes());
    }

    /**
     * Sends the bytes over a socket pair, each array in a write of its own after a short pause, and
     * returns what the handler wrote back until it closed.
     */
    private byte[] exchange(byte[]... frames) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
            Socket socket = server.accept();
            Thread thread = new Thread(new SpacialChannelHandler(new ChannelManager(), socket.getInputStream(), socket,
                    new AudioStateListener() {
                        @Override
                        public void onStartEncoder() {
                            states.add("encoder");
                        }

                        @Override
                        public void onAudioEncoderExit() {
                            states.add("exit");
                        }
                    }));
            thread.start();
            for (byte[] frame : frames) {
                client.getOutputStream().write(frame);
                client.getOutputStream().flush();
                Thread.sleep(100);
            }
            client.setSoTimeout(5000);
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            InputStream in = client.getInputStream();
            for (int b; (b = in.read()) != -1; ) read.write(b);
            thread.join(5000);
            assertFalse(thread.isAlive());
            return read.toByteArray();
        }
    }

    @Test
    public void answersRequestAndResponseThenClosesWithoutAnAudioEncoder() throws Exception {
        byte[] reply = exchange(frame(1, "hello"), frame(2, "ready"));
        String text = new String(reply, "ISO-8859-1");
        assertEquals(1, reply[4]);
        assertEquals(2, reply[reply.length / 2 + 4]);
        assertEquals("hello", text.substring(reply.length / 2 - 5, reply.length / 2));
        assertEquals("ready", text.substring(reply.length - 5));
        assertEquals(Arrays.asList("exit"), states);
    }

    @Test
    public void headerArrivingInPiecesIsReadWhole() throws Exception {
        byte[] request = frame(1, "hello");
        byte[] reply = exchange(Arrays.copyOfRange(request, 0, 2), Arrays.copyOfRange(request, 2, request.length),
                frame(3, "other"));
        assertEquals(1, reply[4]);
        assertEquals("hello", new String(reply, "ISO-8859-1").substring(reply.length - 5));
    }

    @Test
    public void emptyOversizedOrUnknownFramesCloseTheChannel() throws Exception {
        assertEquals(0, exchange(frame(0, 1, new byte[0])).length);
        assertEquals(0, exchange(frame(2097153, 1, new byte[0])).length);
        assertEquals(0, exchange(frame(3, "other")).length);
        assertEquals(Arrays.asList("exit", "exit", "exit"), states);
    }
}
