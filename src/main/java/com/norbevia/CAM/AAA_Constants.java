/*
 * Defines the integer codes shared with the native AAA layer: operation results, object kinds and
 * per-request access outcomes. Result codes follow a sign rule, zero for success, positive for
 * warnings and negative for errors, which is what Succeeded and Failed in AAA test.
 */
package com.norbevia.CAM;

public interface AAA_Constants {
    // return values
    public static final int CAM_S_OK = 0;
    /**
     * Positive, so Succeeded treats this warning as success.
     */
    public static final int CAM_W_TIMEOUT_EXPIRED = 2;
    public static final int CAM_E_UNEXPECTED = -1;
    public static final int CAM_E_XMLDOCUMENT_NOT_WELL_FORMED = -2;
    public static final int CAM_E_UNMATCHED_TERMINATE = -3;
    public static final int CAM_E_INVALID_HANDLE = -4;
    public static final int CAM_E_INVALID_CAMID = -5;
    public static final int CAM_E_OBJECT_DOES_NOT_EXIST = -6;
    public static final int CAM_E_AUTHENTICATION_FAILED = -7;
    public static final int CAM_E_ACCESS_DENIED = -8;
    public static final int CAM_E_XMLDOCUMENT_NOT_VALID = -9;
    public static final int CAM_E_ATTRIBUTE_EXISTS = -10;
    public static final int CAM_E_NOT_IMPLEMENTED = -11;
    public static final int CAM_E_SOCKET_ERROR = -12;
    public static final int CAM_E_CRYPTO = -13;
    public static final int CAM_E_INVALID_CRYPTO_HANDLE = -14;
    /**
     * Negative like the other CAM_E_ codes, so Failed returns true for it.
     */
    public static final int CAM_E_CONTINUE = -15;
    public static final int CAM_E_UNSUPPORTED_INTERFACE = -16;
    public static final int CAM_E_DOCUMENT_VALIDATION_FAILED = -17;
    public static final int CAM_E_INVALID_PROVIDER = -18;
    public static final int CAM_E_INVALID_PARAMETER = -19;
    public static final int CAM_E_NOT_AUTHENTICATED = -20;
    public static final int CAM_E_OBJECT_ALREADY_EXISTS = -21;
    public static final int CAM_E_INVALID_ATTRIBUTE_NAME = -22;
    public static final int CAM_E_SOCKET_WOULDBLOCK = -23;
    public static final int CAM_E_NOT_INITIALIZED = -24;
    public static final int CAM_E_NO_VISA_FOR_NAMESPACE = -25;

    // CAM_AAAType
    public static final int CAM_AAA_Unknown = 0;
    /**
     * Object kinds run from 0 to 7 and reuse numbers from the result codes, so a value's meaning
     * depends on where it came from.
     */
    public static final int CAM_AAA_Namespace = 1;
    public static final int CAM_AAA_Folder = 2;
    public static final int CAM_AAA_User = 3;
    public static final int CAM_AAA_Group = 4;
    public static final int CAM_AAA_Role = 5;
    public static final int CAM_AAA_Policy = 6;
    public static final int CAM_AAA_Passport = 7;

    /**
     * All access outcomes are non-negative, so Succeeded would return true even for
     * CAM_AAA_AccessDenied (1); compare against these constants instead.
     */
    public static final int CAM_AAA_AccessGranted = 0;
    public static final int CAM_AAA_AccessDenied = 1;
    public static final int CAM_AAA_AccessUnknown = 2;

}
