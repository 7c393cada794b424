/*
 * Stand-in for the PC program, which is not in this repository: a small SDFS client written from
 * the protocol as MountService implements it. It finds the phone by mDNS, does the versionInfo /
 * didMount handshake, runs one command in either command set (W: Windows-style 19-32, I:
 * Apple-style 1-18) and ends with didUnmount.
 *
 *   PcClient W|I list|get|put|mkdir|rm|rmdir|mv|df|settime|truncate|watch ARGS...
 */
package org.caltavio.pcclient;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class PcClient implements Closeable {
    public static final String TYPE = "_2040783559E3AB6D._tcp.local.";
    public static final String NAME = "DE489D3E1502A73A";
    static final int CHUNK = 65536;

    /** One message: the 16-byte header's fields and the data that follows it. */
    public static class Reply {
        public int cmd, result, len, error;
        public byte[] data;

        public String text() {
            return new String(data);
        }
    }

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private Socket notifySocket;
    private DataInputStream notifyIn;
    private final char style;
    public String version;

    public PcClient(InetSocketAddress phone, char style) throws IOException {
        this.style = style;
        socket = new Socket(phone.getAddress(), phone.getPort());
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** The phone's command port, as announced by mDNS on the given address. */
    public static InetSocketAddress discover(InetAddress on, long timeoutMs) throws IOException {
        try (JmDNS dns = JmDNS.create(on)) {
            long end = System.currentTimeMillis() + timeoutMs;
            while (System.currentTimeMillis() < end) {
                for (ServiceInfo info : dns.list(TYPE, 1000)) {
                    if (NAME.equals(info.getName()) && info.getInet4Addresses().length > 0)
                        return new InetSocketAddress(info.getInet4Addresses()[0], info.getPort());
                }
            }
        }
        throw new IOException("no phone announced on " + on);
    }

    /** versionInfo, then didMount on the notification port the phone named. */
    public void mount() throws IOException {
        version = request(18, 0, style + "PcClient").text();
        int port2 = Integer.parseInt(version.split("/")[2]);
        notifySocket = new Socket(socket.getInetAddress(), port2);
        notifyIn = new DataInputStream(notifySocket.getInputStream());
        send(8, 0, new byte[0], null);
    }

    public void unmount() throws IOException {
        send(9, 0, new byte[0], null);
    }

    public void send(int cmd, int result, byte[] data, byte[] raw) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + data.length + (raw == null ? 0 : raw.length));
        b.order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).putShort((short) cmd).putInt(result)
                .putInt(data.length).putInt(0).put(data);
        if (raw != null)
            b.put(raw);
        out.write(b.array());
        out.flush();
    }

    static Reply read(DataInputStream in) throws IOException {
        byte[] h = new byte[16];
        in.readFully(h);
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        Reply r = new Reply();
        b.getShort();
        r.cmd = b.getShort();
        r.result = b.getInt();
        r.len = b.getInt();
        r.error = b.getInt();
        r.data = new byte[r.len];
        in.readFully(r.data);
        return r;
    }

    /** Sends one request and reads its reply; null when the phone sends none. */
    public Reply request(int cmd, int result, String text) throws IOException {
        return request(cmd, result, text.getBytes(), null);
    }

    public Reply request(int cmd, int result, byte[] data, byte[] raw) throws IOException {
        send(cmd, result, data, raw);
        try {
            return read(in);
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /** The next FileChanged lines from the notification port. */
    public String nextChange(int timeoutMs) throws IOException {
        notifySocket.setSoTimeout(timeoutMs);
        return read(notifyIn).text();
    }

    public byte[] get(String path) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        if (style == 'W') {
            Reply info = request(23, 0, path);
            if (info == null || info.error != 0)
                return result(info).getBytes();
            long size = Long.parseLong(info.text().split("/")[3]);
            while (file.size() < size)
                file.write(request(24, 0, path + "/1/" + CHUNK + "/" + file.size()).data);
        } else {
            Reply open = request(5, 0, path + "/0");
            if (open == null || open.result != 0)
                return result(open).getBytes();
            for (Reply r = request(7, 0, path + "/1/" + CHUNK + "/0"); r.error != -1 && r.len > 0;
                    r = request(7, 0, path + "/1/" + CHUNK + "/" + file.size()))
                file.write(r.data);
            request(6, 0, path + "/1");
        }
        return file.toByteArray();
    }

    public Reply put(String path, byte[] bytes, long offset) throws IOException {
        if (style == 'W') {
            request(20, 4, path);
            Reply r = request(26, 0, (path + "/1/" + bytes.length + "/" + offset).getBytes(), bytes);
            request(21, 0, path);
            return r;
        }
        request(14, 0, path);
        request(5, 1, path + "/1");
        Reply r = request(15, 0, (path + "/1/" + bytes.length + "/" + offset).getBytes(), bytes);
        request(6, 0, path + "/1");
        return r;
    }

    /** Runs one command line; returns what the phone answered, as text. */
    public String run(String[] a) throws IOException {
        boolean w = style == 'W';
        switch (a[0]) {
            case "list":
                Reply r = request(w ? 22 : 1, 0, a[1]);
                return r == null || r.error != 0 ? result(r) : r.text().replace("/", " ");
            case "get": return new String(get(a[1]));
            case "put": return put(a[2], Files.readAllBytes(Paths.get(a[1])), 0).text();
            case "mkdir": return result(request(w ? 25 : 13, 0, a[1]));
            case "rm": return result(request(w ? 29 : 12, 0, a[1]));
            case "rmdir": return result(request(w ? 30 : 11, 0, a[1]));
            case "mv": return result(request(w ? 27 : 10, 0, a[1] + "\r" + a[2] + (w ? "\r" + (a.length > 3 ? a[3] : "0") : "")));
            case "df": return request(17, 0, "/").text();
            case "settime": return result(request(28, 0, a[1] + "\r0\r" + a[2]));
            case "truncate": return result(request(31, 0, a[1] + "/" + a[2]));
            case "watch":
                request(w ? 22 : 1, 0, a[1]);
                StringBuilder sb = new StringBuilder();
                long end = System.currentTimeMillis() + 1000L * Integer.parseInt(a[2]);
                while (System.currentTimeMillis() < end) {
                    try {
                        sb.append(nextChange(500)).append('\n');
                    } catch (SocketTimeoutException e) {
                        // nothing changed in this half second
                    }
                }
                return sb.toString();
            default: throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private static String result(Reply r) {
        return r == null ? "no reply" : "result " + r.result + " error " + r.error;
    }

    @Override
    public void close() throws IOException {
        socket.close();
        if (notifySocket != null)
            notifySocket.close();
    }

    public static void main(String[] args) throws IOException {
        InetSocketAddress phone = discover(InetAddress.getByName("127.0.0.1"), 15000);
        try (PcClient pc = new PcClient(phone, args[0].charAt(0))) {
            pc.mount();
            System.out.println("mounted: " + pc.version);
            System.out.println(pc.run(java.util.Arrays.copyOfRange(args, 1, args.length)));
            pc.unmount();
        }
    }
}
