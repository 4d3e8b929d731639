/*
 * Wraps a request failure as a category, an HTTP status and a response body. From a Retrofit
 * error, the category comes from the status code and the body is read fully as UTF-8. When there
 * is no response, a fixed status of 404 and a placeholder body are stored instead. The other
 * constructors take these values directly.
 */
package com.torraria.cedar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class TorrariaError {
  public final Type type;
  public final int httpStatusCode;
  public final String responseBody;

  public TorrariaError(RetrofitError error) {
    // The category is chosen before the 404 substitution, so a missing response gives NETWORK or
    // UNKNOWN, never RESOURCE_NOT_FOUND.
    this.type = Type.fromRetrofitError(error);

    if (error.getResponse() == null) {
      // Set to 404 to make running in offline mode work
      this.httpStatusCode = 404;
      this.responseBody = "{ This is a forced 404 response body (offline mode perhaps?)}";
    } else {
      this.httpStatusCode = error.getResponse().getStatus();
      this.responseBody = readBody(error.getResponse().getBody());
    }
  }

  /**
   * Yields null for a null body or any read failure, and the stream is closed even when reading
   * throws.
   */
  private static String readBody(TypedInput body) {
    if (body == null) {
      return null;
    }
    try {
      InputStream in = body.in();
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), "UTF-8");
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  public TorrariaError(Type type) {
    // A status of -1 and a null body mark errors not tied to an HTTP response.
    this(type, -1, null);
  }

  public TorrariaError(Type type, int httpStatusCode, String responseBody) {
    this.type = type;
    this.httpStatusCode = httpStatusCode;
    this.responseBody = responseBody;
  }

  public enum Type {
    UNKNOWN,
    NETWORK,
    AUTHENTICATION,
    AUTHORIZATION,
    RESOURCE_NOT_FOUND,
    PLAYBACK,
    TRACK_VALIDATION_FAILED;

    /**
     * Network failures are checked first; otherwise, for example, 401 gives AUTHENTICATION, 503
     * gives NETWORK and 400 gives UNKNOWN.
     */
    private static Type fromRetrofitError(RetrofitError error) {
      if (error.isNetworkError()) {
        return NETWORK;
      } else if (error.getResponse() == null) {
        return UNKNOWN;
      } else {
        int status = error.getResponse().getStatus();
        if (status == 401) {
          return AUTHENTICATION;
        } else if (status == 403) {
          return AUTHORIZATION;
        } else if (status == 404) {
          return RESOURCE_NOT_FOUND;
        } else if (status >= 500 && status < 600) {
          return NETWORK;
        } else {
          return UNKNOWN;
        }
      }
    }
  }
}
