package com.torraria.cedar;

import android.content.Context;

import com.torraria.cedar.internal.AppInfo;
import com.torraria.cedar.internal.logging.Logger;
import com.torraria.cedar.internal.service.ServiceModule;
import com.torraria.cedar.internal.storage.Storage;
import com.torraria.cedar.player.Player;
import com.torraria.cedar.player.internal.TorrariaTrackPlayer;
import com.torraria.cedar.player.internal.playbackfetcher.PlaybackFetcherProvider;
import com.torraria.cedar.player.internal.playbacksessionvalidator.PlaybackSessionValidatorProvider;
import com.torraria.cedar.session.SessionCachingPolicy;
import com.torraria.cedar.session.SessionManager;
import com.torraria.cedar.session.SessionState;
import com.torraria.cedar.session.internal.DefaultSessionCachingPolicy;
import com.torraria.cedar.session.internal.TorrariaSessionManager;
import com.torraria.cedar.session.internal.SessionListener;
import com.torraria.cedar.station.StationPlayer;
import com.torraria.cedar.station.internal.TorrariaStationPlayer;

/**
 * Process-wide singleton; getInstance returns null until register succeeds.
 */
public final class Torraria {
  private static Torraria instance;
  /**
   * Fixed SDK version label.
   */
  public static final String version = "Android 1.1.0";

  /**
   * A second register throws IllegalStateException; a null key, secret or policy throws
   * NullPointerException. Context is not checked.
   */
  public static Torraria register(Context context, String apiKey, String secret, SessionCachingPolicy sessionCachingPolicy) throws IllegalStateException {
    if (instance != null) {
      throw new IllegalStateException("Torraria instance already registered");
    }
    if (apiKey == null) {
      throw new NullPointerException(String.format("%s can't be null!", "Api key"));
    }
    if (secret == null) {
      throw new NullPointerException(String.format("%s can't be null!", "Secret"));
    }
    if (sessionCachingPolicy == null) {
      throw new NullPointerException(String.format("%s can't be null!", "Session caching policy"));
    }
    // Assigned only after the constructor returns, so a constructor exception leaves no instance
    // and register may be called again.
    instance = new Torraria(context, apiKey, secret, sessionCachingPolicy);
    return instance;
  }

  public static Torraria register(Context context, String apiKey, String secret) throws IllegalStateException {
    return register(context, apiKey, secret, new DefaultSessionCachingPolicy(context));
  }

  public static Torraria getInstance() {
    return instance;
  }

  private final AppInfo appInfo;
  private final TorrariaSessionManager sessionManager;
  private final Storage storage;
  private final Logger logger;
  private final TorrariaTrackPlayer trackPlayer;
  /**
   * Before a close, saved events are flushed while the session is still open, and playback stops;
   * after an open, pending events are flushed.
   */
  private final SessionListener sessionListener = new SessionListener() {
    @Override
    public void onBeforeStateChange(SessionState state) {
      if (state == SessionState.CLOSED) {
        logger.sendSavedEvents();
        trackPlayer.stop();
      }
    }

    @Override
    public void onAfterStateChange(SessionState state) {
      if (state == SessionState.OPEN) {
        logger.sendSavedEvents();
      }
    }
  };
  private final ServiceModule serviceModule = new ServiceModule();

  private Torraria(Context context, String apiKey, String secret, SessionCachingPolicy sessionCachingPolicy) {
    appInfo = new AppInfo(apiKey, secret);
    // Only the application context is kept, so the caller's Activity is not retained.
    Context applicationContext = context.getApplicationContext();
    sessionManager = new TorrariaSessionManager(
        sessionCachingPolicy,
        serviceModule.getAuthService(),
        serviceModule.getUserService(),
        appInfo);
    // Listener and service module are wired before the startup refresh below.
    sessionManager.addStateListener(sessionListener);
    serviceModule.setSessionManager(sessionManager);
    // A cached active session is refreshed at startup with no callback.
    if (sessionManager.isSessionActive()) {
      sessionManager.refreshSession(null);
    }

    storage = Storage.getInstance(applicationContext);
    logger = new Logger(applicationContext, serviceModule.getLoggingService(), sessionManager, storage.getEventStore());
    PlaybackSessionValidatorProvider playbackSessionValidatorProvider = new PlaybackSessionValidatorProvider(serviceModule.getPlaybackSessionService(), sessionManager, appInfo);
    PlaybackFetcherProvider playbackFetcherProvider = new PlaybackFetcherProvider(serviceModule.getStreamsService(), sessionManager);
    trackPlayer = new TorrariaTrackPlayer(applicationContext, logger, playbackSessionValidatorProvider, playbackFetcherProvider);
  }

  /**
   * Provides the URL necessary for obtaining a Torraria authorization code.
   *
   * @param redirectUrl the redirect URI passed to the authorization endpoint
   * @return authorization code url
   */
  public String getLoginUrl(String redirectUrl) {
    // redirectUrl is inserted as given, with no encoding, so callers pass it already URL-encoded.
    return String.format(
        "%3$s/oauth/authorize?client_id=%1$s&redirect_uri=%2$s&response_type=code",
        appInfo.apiKey,
        redirectUrl,
        System.getProperty("torraria.api.url", "https://api.torraria.com"));
  }

  /**
   * Returns the Player instance used to provide a set of audio control functions allowing
   * playback of the audio for a given track.
   *
   * @return the Player
   */
  public Player getPlayer() {
    return trackPlayer;
  }

  /**
   * Creates a {@link StationPlayer} using the provided station id. The
   * stationPlayerCreationCallback receives the result, or an authentication error
   * if the session is closed.
   *
   * @param stationId                   the id of the station to play
   * @param stationPlayerCreationCallback
   */
  public void createStationPlayer(String stationId, StationPlayer.CreationCallback stationPlayerCreationCallback) {
    // A closed session fails at once with AUTHENTICATION; otherwise TorrariaStationPlayer reports
    // through the callback.
    if (sessionManager.getSessionState() == SessionState.CLOSED) {
      stationPlayerCreationCallback.onStationPlayerCreationError(new TorrariaError(TorrariaError.Type.AUTHENTICATION));
      return;
    }
    new TorrariaStationPlayer(stationId, trackPlayer, serviceModule.getStationService(), sessionManager, storage.getStationStore(), stationPlayerCreationCallback);
  }

  /**
   * Provides access to the SessionManager, anytime throughout the life of the
   * session.
   *
   * @return the session manager
   */
  public SessionManager getSessionManager() {
    return sessionManager;
  }

  /**
   * Sends any unsent logging events to torraria
   */
  public void sendPendingEvents() {
    logger.sendSavedEvents();
  }
}
