package de.welsarex.keystore;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Client for the legacy keystore daemon socket. Requests are a one-byte op code followed by
 * arguments, each with a 2-byte big-endian length. Each call opens a new connection.
 */
public class KeystoreSocketClient {

    public static enum State {
        UNLOCKED,
        LOCKED,
        UNINITIALIZED
    }

    private static final LocalSocketAddress SOCKET_ADDRESS = new LocalSocketAddress(
            "keystore", LocalSocketAddress.Namespace.RESERVED);

    /**
     * stateCode holds the daemon's last reply byte; 1 means success/unlocked, matching
     * ordinal()+1.
     */
    private int stateCode = State.UNLOCKED.ordinal() + 1;

    Base64Encoder encoder;

    KeyDerivation keyDerivation;

    public State getState() {
        // After the 't' request, the daemon's reply byte becomes the state. Any code outside 1..3,
        // including the 5 left by a failed connection, ends in an AssertionError.
        transact((byte) 't');
        switch (stateCode) {
            case 1:
                return State.UNLOCKED;
            case 2:
                return State.LOCKED;
            case 3:
                return State.UNINITIALIZED;
            default:
                throw new AssertionError(stateCode);
        }
    }

    /**
     * Attempts to retrieve the given unicode-safe value.
     */
    private byte[] requestFirst(byte[] key) {
        ArrayList<byte[]> result = transact((byte) 'g', key);
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    /**
     * Attempts to retrieve the given data value. Will return {@code null} if there's no such key.
     */
    public byte[] retrieve(String key) {
        return requestFirst(toUtf8(key));
    }

    /**
     * Attempts to store the given unicode-safe value.
     */
    private boolean storeRaw(byte[] key, byte[] value) {
        transact((byte) 'i', key, value);
        // Succeeds only if the daemon replied 1; any other code is kept for getStateCode.
        return stateCode == State.UNLOCKED.ordinal() + 1;
    }

    /**
     * Attempts to store the given data value.
     */
    public boolean store(String key, byte[] value) {
        return storeRaw(toUtf8(key), value);
    }

    /**
     * Attempts to delete the given unicode-safe value.
     */
    private boolean deleteRaw(byte[] key) {
        transact((byte) 'd', key);
        return stateCode == State.UNLOCKED.ordinal() + 1;
    }

    /**
     * Attempts to delete the given data value.
     */
    public boolean delete(String key) {
        return deleteRaw(toUtf8(key));
    }

    /**
     * Returns {@code true} if the given unicode-safe key exists.
     */
    private boolean containsRaw(byte[] key) {
        transact((byte) 'e', key);
        // The 'e' op reports existence through the reply code, so a missing key and a locked store
        // both give false.
        return stateCode == State.UNLOCKED.ordinal() + 1;
    }

    /**
     * Returns {@code true} if the given data key exists.
     */
    public boolean contains(String key) {
        return containsRaw(toUtf8(key));
    }

    public int getStateCode() {
        return stateCode;
    }

    /**
     * Perform an op of the given type, and with the given sequence of args (which will be
     * decoded and interpreted according to the op type).
     *
     * <p>The return value is a list of zero or more results. If {@code null}, then
     * the operation failed.
     */
    private ArrayList<byte[]> transact(int code, byte[]... args) {
        // Preset to 5 so that any early return that does not set a daemon code leaves a
        // non-success value.
        stateCode = 5;

        for (byte[] arg : args) {
            // Arguments are length-prefixed with 16 bits, so anything over 65535 bytes, or a null,
            // cannot be sent.
            if ((arg == null) || (arg.length > 65535)) {
                return null;
            }
        }

        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(SOCKET_ADDRESS);
            OutputStream out = socket.getOutputStream();

            out.write(code);
            for (byte[] arg : args) {
                // Writes the length high byte then low byte; write(int) keeps only the low 8 bits.
                // Worked example: 300 is sent as 0x01, 0x2C.
                out.write(arg.length >> 8);
                out.write(arg.length);
                out.write(arg);
            }
            out.flush();
            // Half-closing output signals end of request so the daemon starts replying.
            socket.shutdownOutput();

            InputStream in = socket.getInputStream();
            int ch = in.read();
            if (ch == -1) {
                return null;
            }
            // Any reply byte other than 1 is an error or state code and is kept for the caller.
            if (ch != 1) {
                stateCode = ch;
                return null;
            }

            ArrayList<byte[]> result = new ArrayList<byte[]>();
            while (true) {
                int hi = in.read();
                // A clean end of stream between values marks a complete reply; only then is the
                // code set to success.
                if (hi == -1) {
                    stateCode = 1;
                    return result;
                }
                int lo = in.read();
                if (lo == -1) {
                    return null;
                }
                byte[] value = new byte[(hi << 8) | lo];
                // read may return fewer bytes than asked, so the loop runs until the value is
                // filled.
                for (int at = 0; at < value.length; ) {
                    int amt = in.read(value, at, value.length - at);
                    if (amt == -1) {
                        return null;
                    }
                    at += amt;
                }
                result.add(value);
            }
        } catch (IOException ex) {
            return null;
        } finally {
            closeQuietly(socket);
        }
    }

    private byte[] toUtf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always present.
            throw new RuntimeException(ex);
        }
    }

    private void closeQuietly(LocalSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // swallow exception
            }
        }
    }

    /**
     * Returns null when the store is not unlocked. Otherwise it returns the stored key under
     * keyId, or creates, stores and returns a new random key. Throws if storing fails, with the
     * daemon code in the message.
     */
    protected String getEncodedKey(String keyId) throws NoSuchAlgorithmException {
        byte[] key = null;
        String encodedKey = null;

        if (getState() == State.UNLOCKED) {
            if (contains(keyId)) {
                // If retrieve returns null, encode fails here.
                key = retrieve(keyId);
                encodedKey = encoder.encode(key);
            } else {
                key = keyDerivation.generateKeyBytes();
                encodedKey = encoder.encode(key);
                if (!store(keyId, key)) {
                    int code = getStateCode();
                    throw new RuntimeException("Keystore error: " + code);
                }
            }
        }

        return encodedKey;
    }

}
