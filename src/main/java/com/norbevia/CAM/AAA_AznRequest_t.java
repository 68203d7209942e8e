/*
 * Holds one entry of the array passed to BulkCheckAccess: a policy blob, a permission string, an
 * access result and an owner CAMID, with constructors that copy the blob into a new array.
 */
package com.norbevia.CAM;

/**
 * Container class for AAA_AznRequest_t structure
 */
public class AAA_AznRequest_t {

    public AAA_AznRequest_t() {
    }

    public AAA_AznRequest_t(byte[] PolicyBlob, String sPermission, int nAccess,
            String sObjectOwnerCAMID) {
        // A null or zero-length blob is not copied and leaves PolicyBlob null.
        if (PolicyBlob != null && PolicyBlob.length > 0) {
            this.PolicyBlob = new byte[PolicyBlob.length];
            System.arraycopy(PolicyBlob, 0, this.PolicyBlob, 0,
                    PolicyBlob.length);
        }
        this.sPermission = sPermission;
        this.nAccess = nAccess;
        this.sObjectOwnerCAMID = sObjectOwnerCAMID;
    }

    public AAA_AznRequest_t(AAA_AznRequest_t x) {
        if (x.PolicyBlob != null && x.PolicyBlob.length > 0) {
            PolicyBlob = new byte[x.PolicyBlob.length];
            System.arraycopy(x.PolicyBlob, 0, PolicyBlob, 0,
                    x.PolicyBlob.length);
        }
        // Strings are shared rather than copied; only the blob gets its own array.
        sPermission = x.sPermission;
        nAccess = x.nAccess;
        sObjectOwnerCAMID = x.sObjectOwnerCAMID;
    }

    public byte[] PolicyBlob = null;
    public String sPermission = null;
    public int nAccess = AAA_Constants.CAM_AAA_AccessUnknown;
    public String sObjectOwnerCAMID = null;
}
