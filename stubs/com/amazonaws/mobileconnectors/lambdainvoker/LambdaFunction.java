// Stand-in for the AWS Lambda invoker's @LambdaFunction (aws-android-sdk-lambda, not served): marks
// an interface method as a Lambda function; functionName overrides the method name.
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {

    String functionName() default "";
}
