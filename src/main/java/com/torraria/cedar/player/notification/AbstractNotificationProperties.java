/*
 * Redeclares the parent's notification property getters as abstract, so a concrete subclass must
 * supply each layout, view and drawable id listed here, plus a notification icon id.
 */
package com.torraria.cedar.player.notification;

import com.torraria.player.AExpandedNotificationProperties;

public abstract class AbstractNotificationProperties extends AExpandedNotificationProperties {


    @Override
    public abstract int getLayoutId();

    @Override
    public abstract int getExpandedLayoutId();

    public abstract int getNotificationIcon();

    @Override
    public abstract int getArtistNameTextViewId();

    @Override
    public abstract int getTrackNameTextViewId();

    @Override
    public abstract int getAlbumNameTextViewId();

    @Override
    public abstract int getImageViewId();

    @Override
    public abstract int getButtonNextViewId();

    @Override
    public abstract int getButtonCloseViewId();

    @Override
    public abstract int getButtonPlayPauseViewId();

    @Override
    public abstract int getButtonPreviousViewId();

    @Override
    public abstract int getDrawablePreviousId();

    @Override
    public abstract int getDrawableNextId();

    @Override
    public abstract int getDrawablePlayId();

    @Override
    public abstract int getDrawableCloseId();

    @Override
    public abstract int getDrawablePauseId();
}
