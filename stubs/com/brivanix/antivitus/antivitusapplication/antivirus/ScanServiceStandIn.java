package com.brivanix.antivitus.antivitusapplication.antivirus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the virus scan service (VirusTotal's public v2 file API, which needs a key and the
 * internet): a small HTTP server on 127.0.0.1 that answers AntiVirusManager's two calls.
 * - GET vtapi/v2/file/report?apikey=..&resource=MD5: {"response_code":0} for an MD5 it has not
 *   seen; {"response_code":1,"positives":N,"scans":{engine:{"result":"safe" or a name}}} else.
 * - POST vtapi/v2/file/scan (multipart apikey, file): hashes the bytes and scans them for real:
 *   engine "eicar" looks for the EICAR test signature, engine "md5-list" for the MD5 on the
 *   known-bad list given at start (an MD5 on that list reports as detected without an upload).
 *   Answers {"response_code":1,"md5":MD5}.
 * Start: java -cp target/classes com.brivanix.antivitus.antivitusapplication.antivirus.ScanServiceStandIn PORT [BAD_MD5 ...]
 */
public class ScanServiceStandIn {
    /** The EICAR test signature, in two pieces so this source is no test file itself. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private final HttpServer mServer;
    private final Set<String> mKnownBad = new HashSet<>();
    /** The "eicar" verdict of each uploaded file, by MD5. */
    private final Map<String, String> mUploaded = new ConcurrentHashMap<>();

    public ScanServiceStandIn(int port, Collection<String> knownBadMd5) throws IOException {
        for (String md5 : knownBadMd5) {
            mKnownBad.add(md5.toLowerCase());
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/vtapi/v2/file/report", this::report);
        mServer.createContext("/vtapi/v2/file/scan", this::scan);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Neither this handler nor scan reads the apikey parameter, while the public service refuses
     * requests without a valid key.
     */
    private void report(HttpExchange exchange) throws IOException {
        String md5 = "";
        String query = exchange.getRequestURI().getQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("resource=")) {
                md5 = pair.substring("resource=".length()).toLowerCase();
            }
        }
        Map<String, String> scans = new LinkedHashMap<>();
        if (mUploaded.containsKey(md5) || mKnownBad.contains(md5)) {
            scans.put("md5-list", mKnownBad.contains(md5) ? "Known-Bad-MD5" : "safe");
        }
        if (mUploaded.containsKey(md5)) {
            scans.put("eicar", mUploaded.get(md5));
        }
        if (scans.isEmpty()) {
            answer(exchange, 200, "{\"response_code\":0}");
            return;
        }
        int positives = 0;
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> scan : scans.entrySet()) {
            positives += "safe".equals(scan.getValue()) ? 0 : 1;
            json.append(json.length() == 0 ? "" : ",").append('"').append(scan.getKey())
                    .append("\":{\"result\":\"").append(scan.getValue()).append("\"}");
        }
        answer(exchange, 200, "{\"response_code\":1,\"positives\":" + positives + ",\"scans\":{" + json + "}}");
    }

    private void scan(HttpExchange exchange) throws IOException {
        byte[] file = filePart(exchange);
        if (file == null) {
            answer(exchange, 400, "");
            return;
        }
        String md5;
        try {
            md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        boolean eicar = new String(file, StandardCharsets.ISO_8859_1).contains(EICAR);
        // The verdict is stored before the answer is sent, so a report right after an upload
        // already has it. The public service queues the scan and may answer that it is still
        // queued.
        mUploaded.put(md5, eicar ? "EICAR-Test-File" : "safe");
        answer(exchange, 200, "{\"response_code\":1,\"md5\":\"" + md5 + "\"}");
    }

    /** The bytes of the multipart part named "file", or null. */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, len);
        }
        // ISO-8859-1 keeps one char a byte, so offsets in the text are offsets in the body
        String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"") && part.endsWith("\r\n")) {
                return part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScanServiceStandIn standIn = new ScanServiceStandIn(Integer.parseInt(args[0]),
                Arrays.asList(args).subList(1, args.length));
        System.out.println("scan service stand-in on http://127.0.0.1:" + standIn.getPort() + "/");
    }
}
