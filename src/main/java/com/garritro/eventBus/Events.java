/*
 * Groups the plain event objects passed between components over EventBus, where subscribers pick
 * events by their class. Each nested class only holds the values given to its constructor in final
 * public fields, so an event can't be reassigned after it is posted. The lists and objects it
 * points to are stored as passed, so they stay shared with the sender.
 */
package com.garritro.eventBus;

import android.content.Context;

import com.garritro.models.MixpanelPlay;

import java.util.ArrayList;

public class Events {

    public static class OptionMenu{

        public final Context context;
        public final Object object;
        public final String message;

        public OptionMenu(Context context,Object object, String message) {
            this.context = context;
            this.object = object;
            this.message = message;
        }
    }

    /**
     * Result of an asynchronous lookup: WikipediaDriver posts it with a one-item list holding the
     * bio text, or with null when nothing usable came back, and always passes "5" as the message.
     */
    public static class Return7DEvent{

        /**
         * Wildcard type, so receivers must cast the items; from WikipediaDriver a null list means
         * no result rather than an empty one.
         */
        public final ArrayList<?> arrayList;
        public final String message;

        public Return7DEvent(ArrayList<?> arrayList, String message) {

            this.arrayList = arrayList;
            this.message = message;

        }
    }

    /**
     * Like Return7DEvent but with a type string so receivers can tell payloads apart; the
     * fragments here override a handler for it.
     */
    public static class DataTransferEvent{

        public final ArrayList<?> arrayList;
        public final String type;
        public final String message;

        public DataTransferEvent(ArrayList<?> arrayList, String type, String message) {
            this.arrayList = arrayList;
            this.type = type;
            this.message = message;
        }
    }

    public static class ScrubberChangeEvent{

        public final int position;

        public ScrubberChangeEvent(int position) {
            this.position = position;
        }
    }

    public static class AdapterChangeEvent {

        public final String command;


        public AdapterChangeEvent(String command) {
            this.command = command;
        }
    }

    public static class NetworkEvent {

        public final String message;

        public NetworkEvent(String message) {
            this.message = message;
        }
    }

    public static class ROKPlayerActionEvent {

        public final int     source;
        public final int     action;
        /**
         * Boxed Boolean, so it may be null, and reading it as a plain boolean then throws
         * NullPointerException.
         */
        public final Boolean isUserCommand;

        public ROKPlayerActionEvent(int source, int action, Boolean isUserCommand) {

            this.source          = source;
            this.action          = action;
            this.isUserCommand   = isUserCommand;
        }
    }

    public static class ROKGeneralUIEvent {

        public final int    object;
        public final int    command;
        public final String message;

        public ROKGeneralUIEvent(int object, int command, String message) {

            this.object  = object;
            this.command = command;
            this.message = message;
        }
    }

    public static class ROKPlayerUIEvent {

        public final int playerState;
        public final int trackID;

        public ROKPlayerUIEvent(int playerState, int trackID) {
            this.playerState    = playerState;
            this.trackID        = trackID;
        }
    }

    public static class ROKPlayEvent {

        public final String              command;
        /**
         * Stored as passed, not copied; startIndex and playType aren't checked against it here.
         */
        public final ArrayList<Integer>  tracks;
        public final int                 startIndex;
        public final int                 playType;
        public final MixpanelPlay        mixpanelPlay;


        public ROKPlayEvent(String command, ArrayList<Integer> tracksArray, int startIndex, int playType, MixpanelPlay mixpanelPlay) {

            this.command        = command;
            this.tracks         = tracksArray;
            this.startIndex     = startIndex;
            this.playType       = playType;
            this.mixpanelPlay   = mixpanelPlay;
        }
    }

    public static class ROKSyncEvent {

        /**
         * Boxed like isUserCommand: a null isOK throws NullPointerException when unboxed.
         */
        public final Boolean isOK;
        public final String  message;
        public final String  userID;
        public final String  userIDHash;

        public ROKSyncEvent(Boolean isOK, String message, String userID, String userIDHash) {

            this.isOK       = isOK;
            this.message    = message;
            this.userID     = userID;
            this.userIDHash = userIDHash;

        }

    }

    public static class ROKValidateUser {

        public final Boolean isOK;
        public final String  userID;
        public final String  userIDHash;

        public ROKValidateUser(Boolean isOK, String userID, String userIDHash) {

            this.isOK       = isOK;
            this.userID     = userID;
            this.userIDHash = userIDHash;

        }
    }
}
