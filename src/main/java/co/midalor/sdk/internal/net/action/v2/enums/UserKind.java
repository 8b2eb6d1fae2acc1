package co.midalor.sdk.internal.net.action.v2.enums;

/**
 * Role of a cached user. The cache stores the ordinal, so the order of these constants must not
 * change.
 */
public enum UserKind {
    ACTIVE, FRIEND;
}
