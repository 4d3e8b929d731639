package com.garritro.drivers;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.google.gson.JsonObject;

/**
 * The Lambda functions AWSDriver calls. LambdaInvokerFactory.build turns this interface into a
 * proxy, and AWSDriver.invokeLambdaFunction finds the method by name ("PROD_" or "BETA_" plus the
 * function name), so each method name must stay unique. Every method takes the operation payload
 * and returns the reply as Gson decodes it (LinkedTreeMap, ArrayList or String).
 */
public interface AWSLambdaInterface {

    @LambdaFunction(functionName = "ROKMusicRadio")
    Object PROD_ROKMusicRadio(JsonObject payload);

    @LambdaFunction(functionName = "ROKTracks")
    Object BETA_ROKTracks(JsonObject payload);

    @LambdaFunction(functionName = "ROKArtists")
    Object PROD_ROKArtists(JsonObject payload);

    @LambdaFunction(functionName = "ROKMusicDevices")
    Object PROD_ROKMusicDevices(JsonObject payload);

    @LambdaFunction(functionName = "ROKMusicMessages")
    Object PROD_ROKMusicMessages(JsonObject payload);

    @LambdaFunction(functionName = "MyROKLogins")
    Object PROD_MyROKLogins(JsonObject payload);

    @LambdaFunction(functionName = "ROKMusicFeatured")
    Object PROD_ROKMusicFeatured(JsonObject payload);

    @LambdaFunction(functionName = "ROKPlaylists")
    Object PROD_ROKPlaylists(JsonObject payload);

    @LambdaFunction(functionName = "ROKMusicUserPrefs")
    Object PROD_ROKMusicUserPrefs(JsonObject payload);

    @LambdaFunction(functionName = "ROKMusicLogins")
    Object PROD_ROKMusicLogins(JsonObject payload);
}
