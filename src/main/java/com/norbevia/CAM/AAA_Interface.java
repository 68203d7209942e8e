package com.norbevia.CAM;

/**
 * Interface for the AAA Java wrapper
 */

public interface AAA_Interface {
    /**
     * Check if the return code indicates success
     * 
     * @param nCode
     *            Return code of an AAA operation
     * @return TRUE if the code indicates success, FALSE otherwise
     */
    public boolean Succeeded(int nCode);

    /**
     * Check if the return code indicates failure
     * 
     * @param nCode
     *            Return code of an AAA operation
     * @return TRUE if the code indicates failure, FALSE otherwise
     */
    public boolean Failed(int nCode);

    /**
     * Java wrapper for AAA_Initialize(). Refer to AAA_Initialize() for a
     * complete description.
     */
    public int Initialize(String configuration,
            String initializationInfo, String locale)
                    throws AAAException;

    /**
     * Java wrapper for AAA_Reconfigure(). Refer to AAA_Reconfigure() for a
     * complete description.
     */
    public int Reconfigure(String configuration,
            String initializationInfo)
                    throws AAAException;

    /**
     * Java wrapper for AAA_Terminate(). Refer to AAA_Terminate() for a complete
     * description.
     */
    public int Terminate(String logOffURL, String logOffCHI)
            throws AAAException;

    /**
     * Java wrapper for AAA_Authenticate(). Refer to AAA_Authenticate() for a
     * complete description.
     */
    public String Authenticate(String credentials)
            throws AAAException;

    /**
     * Java wrapper for AAA_CheckAccess(). Refer to AAA_CheckAccess() for a
     * complete description.
     */
    public int CheckAccess(String camID, byte[] PolicyBlob,
            String encodedPermission, String objectOwnerCAMID,
            String permissionsTo)
                    throws AAAException;

    /**
     * Java wrapper for AAA_BulkCheckAccess(). Refer to AAA_BulkCheckAccess()
     * for a complete description.
     */
    public int BulkCheckAccess(String camID,
            AAA_AznRequest_t[] AznRequests,
            String permissionsTo)
                    throws AAAException;

    /**
     * Java wrapper for AAA_Search(). Refer to AAA_Search() for a complete
     * description.
     */
    public String Search(String camID, String encodedFilter)
            throws AAAException;

    /**
     * Java wrapper for AAA_CreatePolicy(). Refer to AAA_CreatePolicy() for a
     * complete description.
     */
    public byte[] CreatePolicy(String camID, String permissions)
            throws AAAException;

    /**
     * Java wrapper for AAA_UpdatePolicy(). Refer to AAA_UpdatePolicy() for a
     * complete description.
     */
    public byte[] UpdatePolicy(byte[] objectPolicy, String camID,
            String permissions)
                    throws AAAException;

    /**
     * Java wrapper for AAA_DescribePolicy(). Refer to AAA_DescribePolicy() for
     * a complete description.
     */
    public String DescribePolicy(String camID, byte[] objectPolicy,
            String permissionsTo, String format)
                    throws AAAException;

    /**
     * Java wrapper for AAA_DeletePolicy(). Refer to AAA_DeletePolicy() for a
     * complete description.
     */
    public int DeletePolicy(byte[] objectPolicy, String camID)
            throws AAAException;

    /**
     * Java wrapper for AAA_DuplicatePolicy(). Refer to AAA_DuplicatePolicy()
     * for a complete description.
     */
    public byte[] DuplicatePolicy(byte[] objectPolicy, String camID)
            throws AAAException;

    /**
     * Java wrapper for AAA_GetNamespaceList(). Refer to AAA_GetNamespaceList()
     * for a complete description.
     */
    public String GetNamespaceList(String camID, String locale)
            throws AAAException;

}
