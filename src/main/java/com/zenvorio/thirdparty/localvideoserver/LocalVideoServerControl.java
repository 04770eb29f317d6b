/*
 * StartByStrPort closes any running server, binds a new socket to the loopback address and starts
 * a daemon thread that accepts connections and hands each one to serve on its own thread. serve
 * reads the request line and headers, maps the decoded URL path straight to a file, and writes a
 * 200, 206, 404 or 416 response, streaming the file bytes in 64 KiB chunks. Stop closes the
 * socket, which makes the blocked accept throw and ends the accept loop. Both public methods are
 * synchronized on the class, so a start and a stop cannot interleave.
 */
package com.zenvorio.thirdparty.localvideoserver;

import com.zenvorio.gamety.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * A small HTTP server on 127.0.0.1 that serves the game's video files to the player: GET or HEAD
 * of a file's absolute path, with byte ranges. One server at a time, started and stopped by port.
 */
public class LocalVideoServerControl {
    /**
     * The one live server, or null when stopped; only the synchronized methods change it.
     */
    private static ServerSocket sServer;

    public static synchronized void StartByStrPort(String port) {
        Stop();
        try {
            // The backlog is 16. A non-numeric port or a port already in use is logged and leaves
            // sServer null, because Stop has already cleared it.
            sServer = new ServerSocket(Integer.parseInt(port.trim()), 16, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            Utils.log("LocalVideoServerControl start error " + port + " " + e.getMessage());
            return;
        }
        // The accept thread keeps its own reference, so a later start that replaces sServer does
        // not redirect it; the thread ends only when this socket closes.
        final ServerSocket server = sServer;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        // Blocks until a client connects; once the socket is closed it throws, and
                        // the catch ends the loop.
                        final Socket socket = server.accept();
                        if (server.isClosed()) {
                            // accepted while Stop ran
                            socket.close();
                            return;
                        }
                        // One thread per connection, so a long video transfer does not hold up the
                        // next request.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "LocalVideoServer");
        // A daemon thread, so the accept loop never keeps the process alive.
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void Stop() {
        if (sServer == null) {
            return;
        }
        try {
            sServer.close();
        } catch (Exception e) {
            Utils.log("LocalVideoServerControl stop error " + e.getMessage());
        }
        sServer = null;
    }

    static void serve(Socket socket) {
        // try-with-resources closes the socket after each response, matching the Connection: close
        // header.
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // String.valueOf turns a null request line, which comes when the client closes early,
            // into "null"; that splits into one element and so gets the 404.
            String[] request = String.valueOf(reader.readLine()).split(" ");
            String range = null;
            String line;
            // Reads headers up to the blank line; if several Range headers come, only the last is
            // kept.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    // substring(6) drops the six-character "range:" prefix.
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            // The query string is cut off and the rest URL-decoded, so a request path of
            // /data/v%20a.mp4?t=1 opens the file /data/v a.mp4.
            File file = request.length < 2 ? null : new File(URLDecoder.decode(request[1].split("\\?")[0], "UTF-8"));
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            long length = file.length();
            long start = 0;
            // Without a Range header the whole file is sent: start 0, end length-1.
            long end = length - 1;
            if (range != null && range.startsWith("bytes=")) {
                // The -1 limit keeps a trailing empty part, so "500-" splits into ["500", ""] and
                // se[1] exists.
                String[] se = range.substring(6).split("-", -1);
                if (se[0].isEmpty()) {
                    // A suffix range: for a 1000-byte file, "bytes=-200" gives start 800 and end
                    // 999; a suffix longer than the file starts at 0.
                    start = Math.max(0, length - Long.parseLong(se[1]));
                } else {
                    start = Long.parseLong(se[0]);
                    if (se.length > 1 && !se[1].isEmpty()) {
                        // end is clamped to the last byte, so "bytes=0-5000" on a 1000-byte file
                        // sends bytes 0-999.
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                }
                // Catches a start at or past the end of the file, such as "bytes=1000-" on a
                // 1000-byte file, or any range on an empty file, where end is -1.
                if (start > end) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    return;
                }
            }
            // Any Range header yields 206, even one without the bytes= prefix; then start and end
            // still cover the whole file.
            String status = range != null ? "206 Partial Content" : "200 OK";
            String header = "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType(file.getName())
                    + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (end - start + 1)
                    + (range != null ? "\r\nContent-Range: bytes " + start + "-" + end + "/" + length : "")
                    + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes("UTF-8"));
            // HEAD gets the same headers, including Content-Length, but no body; any other method
            // is answered like GET.
            if (!"HEAD".equals(request[0])) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    raf.seek(start);
                    byte[] buf = new byte[64 * 1024];
                    long left = end - start + 1;
                    int n;
                    // Stops after exactly end-start+1 bytes or at end of file, whichever comes
                    // first; the int cast cannot overflow because the value is at most 65536.
                    while (left > 0 && (n = raf.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                        out.write(buf, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            // A malformed Range such as "bytes=a-b" throws NumberFormatException and also lands
            // here, and the client gets no response before the socket closes.
            Utils.log("LocalVideoServerControl serve error " + e.getMessage());
        }
    }

    /**
     * Chooses by file extension, ignoring case; anything but .mp4 and .webm is sent as
     * application/octet-stream.
     */
    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".webm")) {
            return "video/webm";
        }
        return "application/octet-stream";
    }
}
