/*
 * Abstract Parcelable made only of int getters named for notification layouts, text views, an
 * image view, buttons and drawables. Subclasses supply the values and the Parcelable methods, so
 * one instance can describe the whole notification and travel in an Intent or Bundle.
 */
package com.torraria.player;

import android.os.Parcelable;

public abstract class AExpandedNotificationProperties implements Parcelable{
    public abstract int getLayoutId();

    public abstract int getExpandedLayoutId();

    public abstract int getTrackNameTextViewId();

    public abstract int getAlbumNameTextViewId();

    public abstract int getArtistNameTextViewId();

    public abstract int getImageViewId();

    public abstract int getButtonPlayPauseViewId();

    public abstract int getButtonNextViewId();

    public abstract int getButtonPreviousViewId();

    public abstract int getButtonCloseViewId();

    public abstract int getDrawableCloseId();

    public abstract int getDrawablePauseId();

    public abstract int getDrawablePlayId();

    public abstract int getDrawablePreviousId();

    public abstract int getDrawableNextId();
}
