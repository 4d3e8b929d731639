package com.garritro.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.garritro.app.ROKApplication;
import com.garritro.models.ROKAlbum;
import com.garritro.models.ROKArtist;
import com.garritro.models.ROKTrack;

import java.io.File;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

/**
 * Static helpers, grouped by purpose in nested classes.
 */
public class ROKUtils {

    private static final String TAG = ROKUtils.class.getSimpleName();

    /**
     * Dialogs and screen measures.
     */
    public static class UIUtils {

        /**
         * Shows a dialog with one button. The dialog can't be cancelled, so the button is the only
         * way to close it.
         */
        public static void showAlertButton(Context context, String title, String message, String button,
                                           DialogInterface.OnClickListener listener) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(button, listener)
                    .show();
        }

        /**
         * Same as the one-button dialog, with a second button on the negative side.
         */
        public static void showAlertButton(Context context, String title, String message, String button,
                                           DialogInterface.OnClickListener listener, String button2,
                                           DialogInterface.OnClickListener listener2) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(button, listener)
                    .setNegativeButton(button2, listener2)
                    .show();
        }

        /**
         * The screen width divided by the golden ratio, in pixels. For example, 1080px gives 667px.
         */
        public static int getGoldenH(Context context) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            return (int) (width / 1.618f);
        }

        /**
         * Converts dp to pixels with the screen density. For example, 50dp at density 3 gives 150px.
         */
        public static int dpToPx(int dp) {
            return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    /**
     * Animations for the arc option menu and the player controls.
     */
    public static class AnimationUtils {

        /**
         * Duration of the one-argument fades, in ms.
         */
        private static final int FADE_DURATION = 300;
        /**
         * Alpha of a control faded out with the one-argument animFadeOut. The control stays visible
         * and usable; it only looks switched off.
         */
        private static final float FADE_DIM_ALPHA = 0.3f;

        /**
         * Moves an arc item out from the centre of the fab to its own place, turning it as it
         * goes. The caller sets the duration and interpolator.
         */
        public static Animator createShowItemAnimator(View item, View fab) {
            float dx = fab.getX() - item.getX();
            float dy = fab.getY() - item.getY();

            // The item starts on the fab, so it doesn't flash in its final place before the
            // animation begins.
            item.setRotation(0f);
            item.setTranslationX(dx);
            item.setTranslationY(dy);

            return ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    PropertyValuesHolder.ofFloat("rotation", 0f, 720f),
                    PropertyValuesHolder.ofFloat("translationX", dx, 0f),
                    PropertyValuesHolder.ofFloat("translationY", dy, 0f)
            );
        }

        /**
         * The reverse of createShowItemAnimator: the item moves back into the fab. At the end it is
         * put back in its own place, ready for the next show; the caller hides the arc layout.
         */
        public static Animator createHideItemAnimator(final View item, View fab) {
            float dx = fab.getX() - item.getX();
            float dy = fab.getY() - item.getY();

            Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                    item,
                    PropertyValuesHolder.ofFloat("rotation", 720f, 0f),
                    PropertyValuesHolder.ofFloat("translationX", 0f, dx),
                    PropertyValuesHolder.ofFloat("translationY", 0f, dy)
            );

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    item.setTranslationX(0f);
                    item.setTranslationY(0f);
                }
            });

            return anim;
        }

        /**
         * A short press effect: the view shrinks to 80% around its centre and grows back. A new
         * animation is returned on each call, so several views can run it at once.
         */
        public static Animation getScaleAnimation() {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(100);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            return scaleAnimation;
        }

        /**
         * Fades the view from its current alpha to fully opaque in FADE_DURATION ms.
         */
        public static void animFadeIn(View view) {
            animFadeIn(view, FADE_DURATION, view.getAlpha(), 1f);
        }

        /**
         * Fades the view from its current alpha to FADE_DIM_ALPHA in FADE_DURATION ms, the look of
         * a control that is switched off.
         */
        public static void animFadeOut(View view) {
            animFadeOut(view, FADE_DURATION, view.getAlpha(), FADE_DIM_ALPHA);
        }

        /**
         * Fades the view from its current alpha to fully opaque. A duration of 0 sets it at once.
         */
        public static void animFadeIn(View view, int duration) {
            animFadeIn(view, duration, view.getAlpha(), 1f);
        }

        /**
         * Fades the view from its current alpha to fully transparent. A duration of 0 sets it at
         * once. Visibility is not changed.
         */
        public static void animFadeOut(View view, int duration) {
            animFadeOut(view, duration, view.getAlpha(), 0f);
        }

        /**
         * Sets the view's alpha to from, then animates it to to over duration ms. A later fade on
         * the same view replaces a running one.
         */
        public static void animFadeIn(View view, int duration, float from, float to) {
            animateAlpha(view, duration, from, to);
        }

        /**
         * Same as animFadeIn with the given values; the two names only tell the direction.
         */
        public static void animFadeOut(View view, int duration, float from, float to) {
            animateAlpha(view, duration, from, to);
        }

        private static void animateAlpha(View view, int duration, float from, float to) {
            view.animate().cancel();
            view.setAlpha(from);
            view.animate().alpha(to).setDuration(duration).start();
        }
    }

    /**
     * Background drawables for the album and artist pages.
     */
    public static class ColorTools {

        public ColorTools() {
        }

        /**
         * A top-to-bottom gradient from light to mid blue-grey, light enough for the screens' dark
         * texts. The same gradient is returned for every image; imageUrl is not read.
         */
        public Drawable getBackgroundGradient(String imageUrl) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#CFD8DC"), Color.parseColor("#90A4AE")});
            gradientDrawable.setCornerRadius(0f);
            return gradientDrawable;
        }
    }

    /**
     * List conversions.
     */
    public static class DataTools {

        /**
         * The first maxSize elements as albums, in a new list; a shorter list is copied whole. For
         * example, 10 albums with maxSize 4 give the first 4. A null list gives an empty list. The
         * elements must be ROKAlbum.
         */
        public static ArrayList<ROKAlbum> resizeAlbumArray(ArrayList<?> albums, int maxSize) {
            ArrayList<ROKAlbum> result = new ArrayList<>();
            if (albums != null) {
                for (int i = 0; i < albums.size() && i < maxSize; i++) {
                    result.add((ROKAlbum) albums.get(i));
                }
            }
            return result;
        }

        /**
         * Every album, in a new list, so the caller's grid doesn't share the list it was given.
         */
        public static ArrayList<ROKAlbum> resizeAlbumArray(ArrayList<ROKAlbum> albums) {
            return resizeAlbumArray(albums, (albums != null) ? albums.size() : 0);
        }

        /**
         * The first maxSize elements as artists, in a new list; a shorter list is copied whole. A
         * null list, as a failed artist search delivers, gives an empty list. The elements must be
         * ROKArtist.
         */
        public static ArrayList<ROKArtist> resizeArtistArray(ArrayList<?> artists, int maxSize) {
            ArrayList<ROKArtist> result = new ArrayList<>();
            if (artists != null) {
                for (int i = 0; i < artists.size() && i < maxSize; i++) {
                    result.add((ROKArtist) artists.get(i));
                }
            }
            return result;
        }

        /**
         * The track IDs in list order, e.g. for the player's play event.
         */
        public static ArrayList<Integer> convertROKTrackArray2IntegerArray(ArrayList<ROKTrack> tracks) {
            ArrayList<Integer> trackIDs = new ArrayList<>();
            for (ROKTrack track : tracks) {
                trackIDs.add(track.getTrackID());
            }
            return trackIDs;
        }
    }

    public static class URLUtils {

        /**
         * A Fresco URI for a drawable resource, in the same "res:/<id>" form TracksAdapter uses.
         */
        public static Uri ResourceToUriFresco(int resId) {
            return Uri.parse("res:/" + resId);
        }
    }

    public static class NetworkUtil {

        /**
         * "WIFI" or "MOBILE" for the active network's type, "OTHER" for any other connected type,
         * and "" with no active network, the same empty state NetworkReceiver posts.
         */
        public static String checkConnectivityStatus(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return "";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            return "OTHER";
        }
    }

    public static class FileUtils {

        /**
         * The absolute path of the track's private file "rokTrack_<trackID>.rok", as DownloadService
         * and the player's pre-buffer write it, or "" when there is no such file.
         */
        public static String getFileLocalPath(int trackID) {
            File file = ROKApplication.getROKContext().getFileStreamPath("rokTrack_" + trackID + ".rok");
            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            }
            return "";
        }
    }

    /**
     * 7digital URLs signed with the app's consumer key and secret (two-legged OAuth 1.0a, the
     * signature carried in the query string). The base is the one SevenDigitalDriver uses; the
     * "sevendigital.url" system property replaces it.
     */
    public static class SevenDigitalUtils {

        private static final String CONSUMER_KEY = "YOUR_7DIGITAL_CONSUMER_KEY";
        private static final String CONSUMER_SECRET = "YOUR_7DIGITAL_CONSUMER_SECRET";

        private static String getBaseUrl() {
            return System.getProperty("sevendigital.url", "https://api.7digital.com/1.2/");
        }

        private static String sign(String url) throws OAuthCommunicationException,
                OAuthExpectationFailedException, OAuthMessageSignerException {
            // A new consumer per URL, so each signature gets its own nonce and timestamp.
            OAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
            return consumer.sign(url);
        }

        /**
         * Signs a URL for the callers that can't handle the signing exceptions. On a failure the
         * unsigned URL is returned, which the server then refuses.
         */
        private static String signQuietly(String url) {
            try {
                return sign(url);
            } catch (OAuthCommunicationException e) {
                Log.e(TAG, "sign (OAuthCommunicationException): " + e.getMessage());
            } catch (OAuthExpectationFailedException e) {
                Log.e(TAG, "sign (OAuthExpectationFailedException): " + e.getMessage());
            } catch (OAuthMessageSignerException e) {
                Log.e(TAG, "sign (OAuthMessageSignerException): " + e.getMessage());
            }
            return url;
        }

        /**
         * Subscription stream of one track for the signed-in 7digital user.
         */
        public static String prepareSignedURLPlayback(int trackID, String formatId) throws OAuthCommunicationException,
                OAuthExpectationFailedException, OAuthMessageSignerException {
            String url = getBaseUrl() + "stream/subscription?trackId=" + trackID
                    + "&formatId=" + formatId
                    + "&userId=" + ROKApplication.getUser7D_ID()
                    + "&country=US";
            return sign(url);
        }

        /**
         * Download of one track's file, saved by DownloadService and the player's pre-buffer.
         */
        public static String prepareSignedURLDownload(int trackID, String formatId) throws OAuthCommunicationException,
                OAuthExpectationFailedException, OAuthMessageSignerException {
            String url = getBaseUrl() + "track/download?trackId=" + trackID
                    + "&formatId=" + formatId
                    + "&country=US";
            return sign(url);
        }

        /**
         * Details of a comma-separated list of artists, given as MusicBrainz IDs when isMBZ is true
         * and as 7digital IDs otherwise.
         */
        public static String prepareSignedURL(String ids, Boolean isMBZ) {
            String url = getBaseUrl() + "artist/details/batch?"
                    + (isMBZ ? "mbids=" : "artistIds=") + ids
                    + "&country=US";
            return signQuietly(url);
        }

        /**
         * Details of a comma-separated list of tracks, given as MusicBrainz IDs when isMBZ is true
         * and as 7digital IDs otherwise.
         */
        public static String prepareSignedURLTrack(String ids, Boolean isMBZ) {
            String url = getBaseUrl() + "track/details/batch?"
                    + (isMBZ ? "mbids=" : "trackIds=") + ids
                    + "&country=US";
            return signQuietly(url);
        }

        /**
         * The subscription play log for one played track of the signed-in 7digital user. The log
         * itself goes in the request body.
         */
        public static String prepareSignedURLLOG(String trackId) {
            String url = getBaseUrl() + "user/subscription/log?userId=" + ROKApplication.getUser7D_ID()
                    + "&trackId=" + trackId
                    + "&country=US";
            return signQuietly(url);
        }
    }
}
