/*
 * Reads length-prefixed messages from an accepted socket on its own thread, answers a two-step
 * exchange through PacketCipher, and then hands the socket's output stream to a dynamically loaded
 * audio task. run() reads a 5-byte header, reads the rest of the message in chunks, and dispatches
 * on the type byte. close() stops the listener, the audio task, the streams and the socket, and
 * deregisters this handler from the ChannelManager. close() is reached from the end of run(), from
 * an unknown message type and from the audio task's exit callback, so it can run more than once;
 * clearing stateListener keeps the exit notification to one call.
 */
package com.hpplay.sdk.source.protocol.spacialchannel;

import com.hpplay.sdk.source.api.AudioStateListener;
import com.hpplay.sdk.source.api.ISpacailChannelInteractive;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.loader.AudioChannelFactory;
import com.hpplay.sdk.source.log.HpplayLog;
import com.hpplay.sdk.source.protocol.encrypt.PacketCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SpacialChannelHandler implements ChannelHandler, Runnable {
    private final static String TAG = "SpacialChannelHandler";
    // 4 bytes body length followed by 1 byte message type
    private final static int HEADER_LEN = 5;
    /**
     * 2097152 bytes is 2 MiB; a declared length above this ends the connection.
     */
    private final static int MAX_BUFFER_LEN = 2097152;
    /**
     * Values of the type byte at header[4]; any other value closes the channel.
     */
    private final static int CMD_START_SPACIAL_REQUEST = 1;
    private final static int CMD_START_SPACIAL_RSP = 2;
    private Socket socket;
    private String clientAddress;
    private InputStream inputStream;
    private ChannelManager channelManager;
    private ISpacailChannelInteractive channelInteractive;
    private OutputStream outputStream;
    private AudioStateListener stateListener;

    /**
     * The caller supplies the input stream separately from the socket, and run() reads only from
     * it; replies go to the socket's own output stream.
     */
    public SpacialChannelHandler(ChannelManager channelManager, InputStream inputStream
            , Socket sock, AudioStateListener stateListener) {
        this.inputStream = inputStream;
        this.socket = sock;
        this.channelManager = channelManager;
        clientAddress = socket.getInetAddress().getHostAddress();
        HpplayLog.e(TAG, "---> " + socket.getInetAddress().getHostAddress());
        this.stateListener = stateListener;
    }

    @Override
    public void run() {
        // One cipher instance serves every message on this connection.
        PacketCipher packetCipher = new PacketCipher("");
        // alreayRead is the state flag and write offset: 0 means a header is awaited, and any
        // other value is the next index in body to fill.
        int alreayRead = 0;
        byte[] header = null;
        int totalLen = 0;
        byte[] body = null;
        byte type = 0;
        try {
            outputStream = socket.getOutputStream();
            while (!socket.isClosed()) {
                if (alreayRead == 0) {
                    HpplayLog.e(TAG, "--- start listen ---");
                    header = new byte[HEADER_LEN];
                    totalLen = 0;
                    // read may return fewer bytes than asked, so this loops until all 5 header
                    // bytes are in; end of stream or a zero-length read returns, and the finally
                    // block closes the channel.
                    while (totalLen < HEADER_LEN) {
                        int len = inputStream.read(header, totalLen, HEADER_LEN - totalLen);
                        if (len <= 0) {
                            return;
                        }
                        totalLen += len;
                    }
                }

                if (alreayRead == 0 && totalLen == HEADER_LEN) {
                    byte[] totalLenByte = new byte[4];
                    System.arraycopy(header, 0, totalLenByte, 0, 4);
                    // The length field is used as the size of the whole message including the 5
                    // header bytes: body is allocated at that size and filled from offset
                    // HEADER_LEN. For example, a length of 21 makes a 21-byte body and reads 16
                    // more bytes into body[5..20], leaving body[0..4] zero.
                    totalLen = HapplayUtils.bytesToInt(totalLenByte);
                    HpplayLog.e(TAG, "spacial msg length " + totalLen);
                    // A zero length or one over 2 MiB returns, which closes the connection.
                    if (totalLen == 0 || totalLen > MAX_BUFFER_LEN) {
                        return;
                    } else {
                        type = header[4];
                        body = new byte[totalLen];
                        alreayRead = HEADER_LEN;
                        HpplayLog.e(TAG, "header: " + body.length + "  len " + HEADER_LEN);
                    }
                } else if (alreayRead <= 0) {
                    continue;
                } else {
                    // Asks for whatever is already buffered, but at least 1 byte so that read
                    // blocks when nothing is available. The request is capped at the bytes still
                    // missing so it never consumes the next message: with a 21-byte body,
                    // alreayRead 5 and 100 bytes available, len becomes 16.
                    int len = Math.max(1, inputStream.available());
                    byte[] recLenByte = new byte[len];
                    if (len > (body.length - alreayRead)) {
                        len = body.length - alreayRead;
                        recLenByte = new byte[len];
                    }
                    len = inputStream.read(recLenByte, 0, recLenByte.length);
                    // -1 means end of stream; the finally block closes the channel.
                    if (len < 0) {
                        return;
                    }
                    System.arraycopy(recLenByte, 0, body, alreayRead, len);
                    alreayRead += len;
                    if (body == null) {
                        continue;
                    }

                    HpplayLog.e(TAG, "body: " + body.length + "  len " + alreayRead);

                    // The message is complete only when the offset reaches the declared total.
                    if (alreayRead == body.length) {
                        try {
                            // For a request, the cipher's reply is written back; a null reply ends
                            // the connection.
                            if (type == CMD_START_SPACIAL_REQUEST) {
                                byte[] datas = packetCipher.processRequest(body, type);
                                if (datas == null) {
                                    return;
                                }
                                outputStream.write(datas);
                                outputStream.flush();
                            } else if (type == CMD_START_SPACIAL_RSP) {
                                byte[] datas = packetCipher.processResponse(body, type);
                                if (datas == null) {
                                    return;
                                }
                                outputStream.write(datas);
                                outputStream.flush();
                                startAudioTask();
                            } else {
                                // Closing the socket ends the while loop; the finally block then
                                // calls close() a second time.
                                close();
                            }
                            // Resets to header mode for the next message.
                            alreayRead = 0;
                        } catch (Exception e) {
                            HpplayLog.exception(TAG, e);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            HpplayLog.exception(TAG, e);
        } finally {
            close();
        }
    }

    @Override
    public synchronized void close() {
        HpplayLog.e(TAG, "space channel close");
        try {
            if (stateListener != null) {
                stateListener.onAudioEncoderExit();
                // Cleared so that repeated close() calls report the exit only once.
                stateListener = null;
            }
            if (this.channelInteractive != null) {
                this.channelInteractive.stopTask();
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                    HpplayLog.exception(TAG, e);
                }
            }
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    HpplayLog.exception(TAG, e);
                }
            }
            if (this.channelManager != null) {
                this.channelManager.removeHandler(this);
            }
        } catch (Exception e) {
            HpplayLog.exception(TAG, e);
        }

    }

    /**
     * Needs outputStream, which run() sets before reading any message. A null channel from the
     * factory throws, and run() catches that and closes the connection. The task writes to this
     * connection and reports back through internalListener.
     */
    public void startAudioTask() throws Exception {
        channelInteractive = AudioChannelFactory.loadSpacialChannel();
        if (channelInteractive == null) {
            throw new Exception("load audio failed");
        }
        channelInteractive.setChannel(outputStream);
        channelInteractive.setStateListener(internalListener);
        channelInteractive.startTask();
    }

    /**
     * Forwards the start event to the outer listener. On encoder exit it closes the whole
     * connection; close() stops the task and reports the exit to the outer listener.
     */
    AudioStateListener internalListener = new AudioStateListener() {
        @Override
        public void onStartEncoder() {
            HpplayLog.e(TAG, "onStartEncoder");
            if (stateListener != null) {
                stateListener.onStartEncoder();
            }
        }

        @Override
        public void onAudioEncoderExit() {
            HpplayLog.e(TAG, "onAudioEncoderExit ");
            close();
        }
    };

}
