/*
 * Contract for API controllers: a server path segment, termination, and the name of the reflective
 * error method.
 */
package co.midalor.sdk.internal.net.controllers;

public interface IApiController
{
    public static final String ERROR_RESULT = "Error";

    public String getApiControllerPathSegment();

    public void terminate();
}
