/*
 * POSTs a protobuf message with HttpURLConnection and returns the whole response body when the
 * status is 200. The URL is config's string form followed by config.builder.extra. The connection
 * is disconnected whether the call returns or throws.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.crash.LogConfig;
import logging.LogRequestSpec;
import proto.ProtoMessage;
import remote.ProtoException;

/**
 * Posts a message to a server endpoint (the endpoint's URL with its action appended) and returns
 * the answer's bytes; an answer other than 200 is a ProtoException.
 */
public final class BackendSender {
  public final LogConfig config;

  public BackendSender(LogConfig config) {
    this.config = config;
  }

  public byte[] send(ProtoMessage<?> request, LogRequestSpec spec) throws IOException, ProtoException {
    // A null extra adds nothing to the URL.
    String action = config.builder.extra == null ? "" : config.builder.extra;
    HttpURLConnection connection = (HttpURLConnection) new URL(config + action).openConnection();
    try {
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-protobuf");
      byte[] body = request.toByteArray();
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
      int code = connection.getResponseCode();
      // Any code other than 200, including other 2xx codes, throws before the body is read.
      if (code != HttpURLConnection.HTTP_OK) {
        throw new ProtoException("Server answered " + code, null);
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      // Reads in 4 KB chunks until the end of the stream, so the body can be any length.
      while ((n = in.read(buffer)) != -1) {
        response.write(buffer, 0, n);
      }
      in.close();
      return response.toByteArray();
    } finally {
      connection.disconnect();
    }
  }
}
