package co.midalor.sdk.internal.net.action.v2.me;

/**
 * GET me/application/identities: the identities of the current user within this application.
 * A class of its own, because results are dispatched by the simple class name, and a plain
 * GetIdentities(true) would reach the GetIdentities processor method.
 */
public class GetApplicationIdentities extends GetIdentities {

    public GetApplicationIdentities() {
        super(true);
    }
}
