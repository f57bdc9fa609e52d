// Stand-in for the Baidu BOS SDK's com.baidubce.services.bos.BosClient (the BOS Android SDK is not
// served by Maven Central; bce-java-sdk is, but pulls in hbase/spring/guava). It speaks the BOS HTTP
// API itself: path-style URLs <endpoint>/<bucket>/<key>, requests signed with "bce-auth-v1", JSON
// error bodies. Only the members the app calls are present.
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.BceCredentials;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BosClient {

    private static final int EXPIRATION_IN_SECONDS = 1800;

    private final BosClientConfiguration config;

    public BosClient(BosClientConfiguration config) {
        if (config == null || config.getEndpoint() == null || config.getCredentials() == null) {
            throw new IllegalArgumentException("endpoint and credentials should be set.");
        }
        this.config = config;
    }

    /**
     * Uploads the file as bucketName/key with the content type of the metadata.
     */
    public void putObject(String bucketName, String key, File file, ObjectMetadata metadata) {
        if (file == null || !file.isFile()) {
            throw new BceClientException("Unable to read file " + file);
        }
        TreeMap<String, String> headers = new TreeMap<>();
        String contentType = metadata != null && metadata.getContentType() != null ? metadata.getContentType() : "application/octet-stream";
        headers.put("content-type", contentType);
        headers.put("content-length", Long.toString(file.length()));
        // Returns nothing here, unlike the SDK's putObject, which gives back a PutObjectResponse
        // carrying the object's ETag.
        execute("PUT", bucketName, key, headers, file);
    }

    /**
     * Copies sourceBucketName/sourceKey to destinationBucketName/destinationKey on the server.
     */
    public void copyObject(String sourceBucketName, String sourceKey, String destinationBucketName, String destinationKey) {
        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("x-bce-copy-source", uriEncode(normalizePath("/" + sourceBucketName + "/" + sourceKey), false));
        headers.put("content-length", "0");
        // Returns nothing here, where the SDK's copyObject returns a CopyObjectResponse with the
        // new object's ETag and last-modified time.
        execute("PUT", destinationBucketName, destinationKey, headers, null);
    }

    public void deleteObject(String bucketName, String key) {
        execute("DELETE", bucketName, key, new TreeMap<String, String>(), null);
    }

    private void execute(String method, String bucketName, String key, TreeMap<String, String> headers, File body) {
        if (bucketName == null || bucketName.isEmpty() || key == null || key.isEmpty()) {
            throw new IllegalArgumentException("bucketName and key should not be empty.");
        }
        String endpoint = config.getEndpoint();
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        String path = normalizePath("/" + bucketName + "/" + key);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(endpoint + uriEncode(path, false));
            int port = url.getPort();
            String host = url.getHost() + (port == -1 || port == url.getDefaultPort() ? "" : ":" + port);
            headers.put("host", host);
            headers.put("x-bce-date", timestamp(new Date()));
            String authorization = sign(method, path, headers);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(config.getConnectionTimeoutInMillis());
            connection.setReadTimeout(config.getSocketTimeoutInMillis());
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (!header.getKey().equals("host") && !header.getKey().equals("content-length")) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setRequestProperty("Authorization", authorization);
            if ("PUT".equals(method)) {
                connection.setDoOutput(true);
                long length = body == null ? 0 : body.length();
                connection.setFixedLengthStreamingMode(length);
                OutputStream out = connection.getOutputStream();
                try {
                    if (body != null) {
                        InputStream in = new FileInputStream(body);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    }
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw serviceException(status, connection);
            }
            InputStream in = connection.getInputStream();
            if (in != null) {
                readAll(in);
            }
        } catch (IOException e) {
            throw new BceClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static BceServiceException serviceException(int status, HttpURLConnection connection) throws IOException {
        String requestId = connection.getHeaderField("x-bce-request-id");
        String errorCode = null;
        String message = connection.getResponseMessage();
        InputStream err = connection.getErrorStream();
        if (err != null) {
            String text = readAll(err);
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("code")) {
                    errorCode = json.get("code").getAsString();
                }
                if (json.has("message")) {
                    message = json.get("message").getAsString();
                }
                if (json.has("requestId")) {
                    requestId = json.get("requestId").getAsString();
                }
            } catch (RuntimeException notJson) {
                // the body was not the service's JSON error; the status line is the message
            }
        }
        return new BceServiceException(message, status, errorCode, requestId);
    }

    /**
     * bce-auth-v1/{accessKeyId}/{timestamp}/{expiration}/{signedHeaders}/{signature}: the signing
     * key is HMAC-SHA256(secretKey, prefix) in hex, the signature HMAC-SHA256(signingKey,
     * canonicalRequest) in hex.
     */
    private String sign(String method, String path, TreeMap<String, String> headers) {
        BceCredentials credentials = config.getCredentials();
        String prefix = "bce-auth-v1/" + credentials.getAccessKeyId() + "/" + headers.get("x-bce-date") + "/" + EXPIRATION_IN_SECONDS;
        StringBuilder canonicalHeaders = new StringBuilder();
        StringBuilder signedHeaders = new StringBuilder();
        TreeMap<String, String> lines = new TreeMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase(Locale.US);
            lines.put(uriEncode(name, true) + ":" + uriEncode(header.getValue().trim(), true), name);
        }
        for (Map.Entry<String, String> line : lines.entrySet()) {
            if (canonicalHeaders.length() > 0) {
                canonicalHeaders.append('\n');
            }
            canonicalHeaders.append(line.getKey());
        }
        for (String name : headers.keySet()) {
            if (signedHeaders.length() > 0) {
                signedHeaders.append(';');
            }
            signedHeaders.append(name.toLowerCase(Locale.US));
        }
        String canonicalRequest = method + "\n" + uriEncode(path, false) + "\n" + "" + "\n" + canonicalHeaders;
        String signingKey = hmacSha256Hex(credentials.getSecretKey(), prefix);
        String signature = hmacSha256Hex(signingKey, canonicalRequest);
        return prefix + "/" + signedHeaders + "/" + signature;
    }

    private static String normalizePath(String path) {
        return path.replaceAll("/+", "/");
    }

    private static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * RFC 3986 percent-encoding of everything but unreserved characters (and "/" when encodeSlash
     * is false).
     */
    private static String uriEncode(String value, boolean encodeSlash) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~' || (c == '/' && !encodeSlash)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static String hmacSha256Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new BceClientException("Unable to sign the request", e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
