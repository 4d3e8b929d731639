package com.torraria.cedar;

import com.torraria.cedar.session.SessionCallback;
import com.torraria.cedar.session.SessionManager;
import com.torraria.cedar.session.internal.TorrariaSessionManager;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Runs onSessionValid only with an open session, refreshing first on expiry and once more after a
 * 401.
 */
public abstract class AuthorizedRequest<T> implements Callback<T> {
  private TorrariaSessionManager sessionManager;
  private long openedAt;

  public AuthorizedRequest(SessionManager sessionManager) {
    this.sessionManager = (TorrariaSessionManager) sessionManager;
  }

  /**
   * Executes the request, if possible. In some cases this is as simple as performing the
   * request. In other cases we await a refresh, or perform the refresh, then execute the request.
   */
  public final void execute() {
    try {
      // Blocks until any refresh in progress ends; an interrupt is reported as UNKNOWN.
      sessionManager.awaitRefresh();
    } catch (InterruptedException e) {
      onError(new TorrariaError(TorrariaError.Type.UNKNOWN), null);
      return;
    }
    switch (sessionManager.getSessionState()) {
      case OPEN:
        // Recorded so a later 401 can tell whether the session was refreshed after this request
        // started.
        openedAt = System.currentTimeMillis();
        onSessionValid();
        break;
      case EXPIRED:
        refreshSession(true);
        break;
      case CLOSED:
        onError(new TorrariaError(TorrariaError.Type.AUTHENTICATION), null);
        break;
    }
  }

  public final String getAuthorizationBearer() {
    return sessionManager.currentAuthorizationHeader();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    TorrariaError error = new TorrariaError(retrofitError);
    if (error.type == TorrariaError.Type.AUTHENTICATION) {
      // If a refresh already happened since openedAt, retry at once; otherwise refresh with no
      // network retry.
      if (sessionManager.isRefreshedAfter(openedAt)) {
        openedAt = System.currentTimeMillis();
        onSessionValid();
      } else {
        refreshSession(false);
      }
    } else {
      onError(error, retrofitError);
    }
  }

  private void refreshSession(boolean shouldRetry) {
    sessionManager.refreshSession(new RefreshSessionCallback(shouldRetry));
  }

  /**
   * Invoked only when this request is made, and when a valid session is available.
   */
  protected abstract void onSessionValid();

  /**
   * The error callback invoked if an error occurred while making the request.
   */
  protected abstract void onError(TorrariaError torrariaError, RetrofitError retrofitError);

  private class RefreshSessionCallback implements SessionCallback {
    private boolean shouldRetry = true;

    public RefreshSessionCallback(boolean shouldRetry) {
      this.shouldRetry = shouldRetry;
    }

    @Override
    public void onSuccess() {
      openedAt = System.currentTimeMillis();
      onSessionValid();
    }

    @Override
    public void onError(TorrariaError error) {
      // A network failure gets one more refresh only when shouldRetry; any other failure closes
      // the session before reporting.
      if (error.type == TorrariaError.Type.NETWORK && shouldRetry) {
        refreshSession(false);
      } else {
        if (error.type != TorrariaError.Type.NETWORK) {
          sessionManager.closeSession();
        }
        AuthorizedRequest.this.onError(error, null);
      }
    }
  }
}
