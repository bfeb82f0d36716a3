// Stand-in for the app's servers (test use only): the HSM mode's key exchange server, which
// NetworkManager.sendSocketRequest talks to (config.txt: HSM SocketHost / SocketPort). Each frame is
// a 4-byte big-endian length and its bytes. The server sends its RSA public key, reads the app's,
// acknowledges, reads the request encrypted under its key (PKCS1 blocks of 100 plaintext bytes,
// BlockCipherConverter) and answers under the app's key. The request is done by Api.socket.
package backend;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.*;
import javax.crypto.Cipher;

final class KeyExchange implements Runnable {
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private final ServerSocket server;
    private final Store store;
    private final Api api;
    private final KeyPair keys;

    KeyExchange(ServerSocket server, Store store, Api api) throws Exception {
        this.server = server;
        this.store = store;
        this.api = api;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
    }

    @Override
    public void run() {
        while (true) {
            try (Socket s = server.accept()) {
                exchange(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void exchange(DataInputStream in, DataOutputStream out) throws Exception {
        RSAPublicKey own = (RSAPublicKey) keys.getPublic();
        Map<String, Object> hello = Api.ok();
        hello.put("exponentBytes", Base64.getEncoder().encodeToString(own.getPublicExponent().toByteArray()));
        hello.put("modulusBytes", Base64.getEncoder().encodeToString(own.getModulus().toByteArray()));
        write(out, Json.write(hello).getBytes(StandardCharsets.UTF_8));

        Map<String, Object> app = Json.obj(new String(read(in), StandardCharsets.UTF_8));
        Base64.Decoder mime = Base64.getMimeDecoder();
        PublicKey appKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(mime.decode(Store.s(app, "modulusBytes"))), new BigInteger(mime.decode(Store.s(app, "exponentBytes")))));
        write(out, Json.write(Api.ok()).getBytes(StandardCharsets.UTF_8));

        String text = new String(cipher(read(in), Cipher.DECRYPT_MODE, keys.getPrivate(), own.getModulus().bitLength() / 8),
                StandardCharsets.UTF_8).replaceAll("\u0000+$", "");
        System.out.println("  socket request " + text);
        Map<String, Object> req = Json.obj(text);
        String reply;
        synchronized (store) {
            reply = Json.write(req == null ? Api.reply("106", "The request is not readable") : api.socket(req));
        }
        System.out.println("  socket reply   " + reply);
        write(out, cipher(reply.getBytes(StandardCharsets.UTF_8), Cipher.ENCRYPT_MODE, appKey, 100));
    }

    /** RSA over blocks of the given size, one after the other. */
    private static byte[] cipher(byte[] data, int mode, Key key, int block) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            Cipher c = Cipher.getInstance(RSA);
            c.init(mode, key);
            all.write(c.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return all.toByteArray();
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static void write(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }
}
