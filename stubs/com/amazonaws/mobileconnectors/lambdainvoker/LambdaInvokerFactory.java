// Stand-in for the AWS Lambda invoker's LambdaInvokerFactory (aws-android-sdk-lambda, not served):
// AWS Lambda is not called. build(Class) returns a java.lang.reflect.Proxy that POSTs the Gson JSON
// of the single argument to <endpoint>/<functionName> (functionName from @LambdaFunction, else the
// method name; endpoint from the system property "lambda.endpoint", default
// http://127.0.0.1:8089/lambda) and returns the reply parsed with Gson into Object (LinkedTreeMap /
// ArrayList / String / Double, as the real Gson binder does). An HTTP error status throws
// LambdaFunctionException, an I/O failure AmazonClientException. Region and credentials are kept only.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class LambdaInvokerFactory {

    public static final String ENDPOINT_PROPERTY = "lambda.endpoint";
    public static final String DEFAULT_ENDPOINT = "http://127.0.0.1:8089/lambda";

    private final Context context;
    private final Regions region;
    private final AWSCredentialsProvider provider;
    private final Gson gson = new Gson();

    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider provider) {
        this.context = context;
        this.region = region;
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> interfaceClass) {
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[] {interfaceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        LambdaFunction annotation = method.getAnnotation(LambdaFunction.class);
                        String functionName = (annotation != null && annotation.functionName().length() > 0)
                                ? annotation.functionName() : method.getName();
                        Object payload = (args != null && args.length > 0) ? args[0] : null;
                        String reply = post(functionName, gson.toJson(payload));
                        Object result = gson.fromJson(reply, Object.class);
                        return method.getReturnType() == void.class ? null : result;
                    }
                });
    }

    private String post(String functionName, String json) {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint + "/" + functionName).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // In this stub a function error is any HTTP status of 400 or above; the real invoker
            // gets a successful Invoke reply and throws LambdaFunctionException when that reply
            // names a function error, with the payload as details.
            if (status >= 400) {
                String body = read(connection.getErrorStream());
                throw new LambdaFunctionException("Lambda " + functionName + " failed: HTTP " + status, body);
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            throw new AmazonClientException("Lambda " + functionName + " not reachable at " + endpoint + ": " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
