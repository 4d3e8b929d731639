package com.torraria.cedar;

/**
 * Called when a operation finishes or encounters an error
 */
public interface CompletionCallback {
  /**
   * The success callback called when making the authenticated API call was successful
   */
  public void onSuccess();

  /**
   * The error callback called when there was an error making the request
   */
  public void onError(TorrariaError error);

  /**
   * No-op callback for callers that ignore the outcome.
   */
  public static final CompletionCallback EMPTY = new CompletionCallback() {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(TorrariaError error) {
    }
  };
}
