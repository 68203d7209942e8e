/*
 * Tests the AAA service with JUnit: every test starts from a service initialized with a three-user
 * directory and a two-entry policy, and ends with Terminate. Errors come back either as return
 * codes or as an AAAException, which assertCode checks.
 */
package com.norbevia.CAM;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AAATest implements AAA_Constants {
    /**
     * The blank line adds no entry, since Search with an empty prefix returns exactly three IDs.
     */
    private static final String DIRECTORY = "LDAP:admin:secret\n\nLDAP:guest:guest\nNTLM:ann:pw1\n";
    private final AAA_Interface aaa = AAA.newAAA();
    private byte[] policy;

    @Before
    public void initialize() throws AAAException {
        assertEquals(CAM_S_OK, aaa.Initialize(DIRECTORY, null, "en"));
        // Admin may read and write, and guest may only read.
        policy = aaa.CreatePolicy("LDAP:admin", "LDAP:admin=read,write;LDAP:guest=read");
    }

    @After
    public void terminate() throws AAAException {
        // The return value is ignored because sessionLifecycle has already terminated.
        aaa.Terminate(null, null);
    }

    private static void assertCode(int code, ThrowingRunnable call) {
        // The exception message must be exactly "AAA error " followed by the code.
        assertEquals("AAA error " + code, assertThrows(AAAException.class, call).getMessage());
    }

    // Session, sign-in and directory

    @Test
    public void sessionLifecycle() throws AAAException {
        // Reconfigure replaces the whole directory, so admin can no longer sign in.
        assertEquals(CAM_S_OK, aaa.Reconfigure("NTLM:bob:pw2", null));
        assertEquals("NTLM:bob", aaa.Authenticate("NTLM:bob:pw2"));
        assertCode(CAM_E_AUTHENTICATION_FAILED, () -> aaa.Authenticate("LDAP:admin:secret"));
        assertEquals(CAM_S_OK, aaa.Terminate(null, null));
        // A second Terminate is unmatched, and after it the calls answer CAM_E_NOT_INITIALIZED.
        assertEquals(CAM_E_UNMATCHED_TERMINATE, aaa.Terminate(null, null));
        assertEquals(CAM_E_NOT_INITIALIZED, aaa.Reconfigure(DIRECTORY, null));
        assertCode(CAM_E_NOT_INITIALIZED, () -> aaa.Search("NTLM:bob", ""));
        assertTrue(aaa.Succeeded(CAM_W_TIMEOUT_EXPIRED) && aaa.Failed(CAM_E_CONTINUE));
    }

    @Test
    public void badConfigurationChangesNothing() throws AAAException {
        assertEquals(CAM_E_INVALID_PARAMETER, aaa.Reconfigure(null, null));
        // One entry with an empty user name fails the whole document, and neither rejected
        // document takes effect.
        assertEquals(CAM_E_DOCUMENT_VALIDATION_FAILED, aaa.Reconfigure("NTLM:bob:pw2\nNTLM::pw", null));
        assertEquals("LDAP:admin", aaa.Authenticate("LDAP:admin:secret"));
        assertCode(CAM_E_AUTHENTICATION_FAILED, () -> aaa.Authenticate("NTLM:bob:pw2"));
    }

    @Test
    public void authenticate() throws AAAException {
        assertEquals("NTLM:ann", aaa.Authenticate("NTLM:ann:pw1"));
        assertCode(CAM_E_AUTHENTICATION_FAILED, () -> aaa.Authenticate("NTLM:ann:wrong"));
    }

    @Test
    public void search() throws AAAException {
        // Search matches entries by ID prefix and needs a caller that is in the directory.
        assertEquals("LDAP:admin\nLDAP:guest\n", aaa.Search("NTLM:ann", "LDAP"));
        assertEquals("LDAP:admin\nLDAP:guest\nNTLM:ann\n", aaa.Search("NTLM:ann", ""));
        assertCode(CAM_E_INVALID_CAMID, () -> aaa.Search("NTLM:nobody", ""));
    }

    @Test
    public void namespaceList() throws AAAException {
        assertEquals("LDAP\nNTLM\n", aaa.GetNamespaceList(null, "en"));
        assertCode(CAM_E_INVALID_CAMID, () -> aaa.GetNamespaceList("NTLM:nobody", "en"));
    }

    @Test
    public void testConfiguration() throws AAAException {
        // Test configurations are held under a handle and leave the live directory unchanged, as
        // the admin sign-in shows.
        AAA test = new AAA();
        assertEquals(CAM_E_DOCUMENT_VALIDATION_FAILED, test.TestConfiguration("bad", null, "en", "t1"));
        assertEquals(CAM_S_OK, test.TestConfiguration("NTLM:bob:pw2", null, "en", "t1"));
        // Reusing an open handle fails, and closing it twice gives CAM_E_INVALID_HANDLE.
        assertEquals(CAM_E_OBJECT_ALREADY_EXISTS, test.TestConfiguration("NTLM:bob:pw2", null, "en", "t1"));
        assertEquals("LDAP:admin", aaa.Authenticate("LDAP:admin:secret"));
        assertEquals(CAM_S_OK, test.TerminateTestConfiguration("t1"));
        assertEquals(CAM_E_INVALID_HANDLE, test.TerminateTestConfiguration("t1"));
    }

    // Policies and access checks

    @Test
    public void checkAccess() throws AAAException {
        assertEquals(CAM_S_OK, aaa.CheckAccess("LDAP:guest", policy, "read", null, null));
        // A null or empty subject falls back to the caller, while a named subject is checked
        // instead, so guest asking for admin's write is allowed.
        assertEquals(CAM_E_ACCESS_DENIED, aaa.CheckAccess("LDAP:guest", policy, "write", null, ""));
        assertEquals(CAM_S_OK, aaa.CheckAccess("LDAP:guest", policy, "write", null, "LDAP:admin"));
        // With no policy, access is allowed when the fourth argument names the caller.
        assertEquals(CAM_S_OK, aaa.CheckAccess("NTLM:ann", null, "read", "NTLM:ann", null));
        // An unknown subject or caller gives CAM_E_INVALID_CAMID rather than a denial.
        assertEquals(CAM_E_INVALID_CAMID, aaa.CheckAccess("LDAP:admin", policy, "read", null, "NTLM:x"));
        assertEquals(CAM_E_INVALID_CAMID, aaa.CheckAccess("NTLM:x", policy, "read", null, null));
    }

    @Test
    public void bulkCheckAccess() throws AAAException {
        AAA_AznRequest_t[] requests = { new AAA_AznRequest_t(policy, "read", CAM_AAA_AccessUnknown, null),
                new AAA_AznRequest_t(policy, "write", CAM_AAA_AccessUnknown, null) };
        // Each request's nAccess is filled in for the subject LDAP:guest, not for the admin
        // caller.
        assertEquals(CAM_S_OK, aaa.BulkCheckAccess("LDAP:admin", requests, "LDAP:guest"));
        assertEquals(CAM_AAA_AccessGranted, requests[0].nAccess);
        assertEquals(CAM_AAA_AccessDenied, requests[1].nAccess);

        AAA_AznRequest_t[] failing = { new AAA_AznRequest_t(policy, "read", CAM_AAA_AccessUnknown, null),
                new AAA_AznRequest_t("no-equals".getBytes(), "read", CAM_AAA_AccessUnknown, null) };
        // One malformed policy fails the whole call, and the first request keeps
        // CAM_AAA_AccessUnknown.
        assertEquals(CAM_E_INVALID_PARAMETER, aaa.BulkCheckAccess("LDAP:guest", failing, null));
        assertEquals(CAM_AAA_AccessUnknown, failing[0].nAccess);
        assertEquals(CAM_E_INVALID_PARAMETER, aaa.BulkCheckAccess("LDAP:guest", null, null));
    }

    @Test
    public void createPolicyRejectsBadEntries() {
        assertCode(CAM_E_INVALID_CAMID, () -> aaa.CreatePolicy("LDAP:admin", "NTLM:x=read"));
        // A missing '=' is a parameter error, while an unknown ID gives CAM_E_INVALID_CAMID.
        assertCode(CAM_E_INVALID_PARAMETER, () -> aaa.CreatePolicy("LDAP:admin", "LDAP:guest"));
    }

    @Test
    public void updatePolicy() throws AAAException {
        byte[] updated = aaa.UpdatePolicy(policy, "LDAP:admin", "LDAP:guest=write;NTLM:ann=read");
        // A new array is returned: guest's entry is replaced, ann is appended, and the original
        // stays unchanged.
        assertEquals("LDAP:admin=read,write;LDAP:guest=write;NTLM:ann=read", new String(updated));
        assertEquals("LDAP:admin=read,write;LDAP:guest=read", new String(policy));
        assertCode(CAM_E_INVALID_CAMID, () -> aaa.UpdatePolicy(policy, "LDAP:admin", "NTLM:x=read"));
    }

    @Test
    public void duplicateAndDeletePolicy() throws AAAException {
        byte[] copy = aaa.DuplicatePolicy(policy, "LDAP:admin");
        assertNotSame(policy, copy);
        assertArrayEquals(policy, copy);
        assertEquals(CAM_S_OK, aaa.DeletePolicy(policy, "LDAP:admin"));
        // Empty bytes and text without '=' are not accepted as policies.
        assertEquals(CAM_E_INVALID_PARAMETER, aaa.DeletePolicy(new byte[0], "LDAP:admin"));
        assertEquals(CAM_E_INVALID_PARAMETER, aaa.DeletePolicy("read".getBytes(), "LDAP:admin"));
    }

    @Test
    public void describePolicy() throws AAAException {
        // Text output gives one "ID: permissions" line per entry, an empty filter covers all
        // entries, and an ID filter gives one grant.
        assertEquals("LDAP:admin: read,write\nLDAP:guest: read\n",
                aaa.DescribePolicy("LDAP:admin", policy, "", "text"));
        assertEquals("<policy><grant to=\"LDAP:guest\">read</grant></policy>",
                aaa.DescribePolicy("LDAP:admin", policy, "LDAP:guest", "xml"));
        // Formats other than text and xml are rejected.
        assertCode(CAM_E_INVALID_PARAMETER, () -> aaa.DescribePolicy("LDAP:admin", policy, "", "html"));
    }
}
