// Stand-in for the AWS Lambda invoker's LambdaFunctionException (aws-android-sdk-lambda, not
// served): thrown when the function answers with an error; like the real one it is an
// AmazonClientException.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {

    private final String details;

    public LambdaFunctionException(String message, String details) {
        super(message);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
