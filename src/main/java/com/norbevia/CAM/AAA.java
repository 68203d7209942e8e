/*
 * Binds AAA_Interface to a JNI library that is loaded once at class initialization; apart from the
 * two result-code checks, each operation is a native method with no Java body. Callers obtain an
 * instance from newAAA, invoke operations, and judge the returned int codes by their sign with
 * Succeeded or Failed.
 */
package com.norbevia.CAM;

/**
 * Java wrapper class for the AAA API
 */
public class AAA implements AAA_Constants, AAA_Interface {

    static {
        // Runs on first class initialization, so the library is in place before any native method
        // below is called; if it cannot be found, loadLibrary throws UnsatisfiedLinkError and the
        // class is unusable.
        System.loadLibrary("CAM_AAA_JNI");
    }

    /**
     * Each call builds a new instance and returns it as the interface type.
     */
    public static AAA_Interface newAAA() {
        return new AAA();
    }

    // Overridden from AAA_Interface
    public boolean Succeeded(int nCode) {
        // Zero and positive codes pass, so CAM_S_OK (0) and the warning CAM_W_TIMEOUT_EXPIRED (2)
        // both count as success.
        return nCode >= 0;
    }

    // Overridden from AAA_Interface
    public boolean Failed(int nCode) {
        // Exact complement of Succeeded: CAM_E_ACCESS_DENIED (-8) gives true here and false there.
        return nCode < 0;
    }

    /************************ Native Methods **************************************/
    // Overridden from AAA_Interface
    public native int Initialize(String configuration,
            String initializationInfo, String locale)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native int Reconfigure(String configuration,
            String initializationInfo)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native int Terminate(String logOffURL, String logOffCHI)
            throws AAAException;

    // Overridden from AAA_Interface
    public native String Authenticate(String credentials)
            throws AAAException;

    // Overridden from AAA_Interface
    public native int CheckAccess(String camID, byte[] PolicyBlob,
            String encodedPermission, String objectOwnerCAMID,
            String permissionsTo)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native int BulkCheckAccess(String camID,
            AAA_AznRequest_t[] AznRequests,
            String permissionsTo)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native String Search(String camID, String encodedFilter)
            throws AAAException;

    // Overridden from AAA_Interface
    public native byte[] CreatePolicy(String camID, String permissions)
            throws AAAException;

    // Overridden from AAA_Interface
    public native byte[] UpdatePolicy(byte[] objectPolicy, String camID,
            String permissions)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native String DescribePolicy(String camID, byte[] objectPolicy,
            String permissionsTo, String format)
                    throws AAAException;

    // Overridden from AAA_Interface
    public native int DeletePolicy(byte[] objectPolicy, String camID)
            throws AAAException;

    // Overridden from AAA_Interface
    public native byte[] DuplicatePolicy(byte[] objectPolicy, String camID)
            throws AAAException;

    // Overridden from AAA_Interface
    public native String GetNamespaceList(String camID, String locale)
            throws AAAException;

    /**
     * Not declared in AAA_Interface, so a caller holding the result of newAAA must cast to AAA to
     * reach this and TerminateTestConfiguration.
     */
    public native int TestConfiguration(String configuration,
            String initializationInfo,
            String locale, String locator)
                    throws AAAException;

    public native int TerminateTestConfiguration(String locator)
            throws AAAException;

}
