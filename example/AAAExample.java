/*
 * Runs one session from start to finish: it starts the service with an in-memory directory, signs
 * in, and lists entries and namespaces. It then builds, checks, updates and bulk-checks an access
 * policy before terminating.
 */
import com.norbevia.CAM.AAA;
import com.norbevia.CAM.AAA_AznRequest_t;
import com.norbevia.CAM.AAA_Interface;

/**
 * A caller's part: sign in, look up the directory, then guard an object with a policy.
 * Run after the build: java -Djava.library.path=target -cp target/classes example/AAAExample.java
 */
public class AAAExample {
    public static void main(String[] args) throws Exception {
        AAA_Interface aaa = AAA.newAAA();
        // Each line holds namespace, user and password separated by colons, and the namespace:user
        // form is the ID that Authenticate returns and that policies name.
        String directory = "LDAP:admin:secret\nLDAP:guest:guest\nNTLM:ann:pw1\n";
        System.out.println("Initialize: " + aaa.Initialize(directory, null, "en"));
        String camID = aaa.Authenticate("LDAP:admin:secret");
        System.out.println("Authenticate: " + camID);
        System.out.print("Search \"LDAP\":\n" + aaa.Search(camID, "LDAP"));
        System.out.print("Namespaces:\n" + aaa.GetNamespaceList(camID, "en"));

        // Policy text lists ID=permissions entries separated by semicolons, with the permissions
        // separated by commas, and the result is that text as bytes.
        byte[] policy = aaa.CreatePolicy(camID, "LDAP:admin=read,write;LDAP:guest=read");
        System.out.println("guest read: " + aaa.CheckAccess(camID, policy, "read", null, "LDAP:guest"));
        System.out.println("guest write: " + aaa.CheckAccess(camID, policy, "write", null, "LDAP:guest"));
        // An entry for an ID already in the policy replaces it and a new ID is appended, so guest
        // gains write here.
        policy = aaa.UpdatePolicy(policy, camID, "LDAP:guest=read,write;NTLM:ann=read");
        System.out.print("Updated policy:\n" + aaa.DescribePolicy(camID, policy, "", "text"));

        // The third request has no policy and names NTLM:ann in its last field, which the tests
        // treat as allowing access for that caller.
        AAA_AznRequest_t[] requests = {
            new AAA_AznRequest_t(policy, "read", AAA.CAM_AAA_AccessUnknown, null),
            new AAA_AznRequest_t(policy, "write", AAA.CAM_AAA_AccessUnknown, null),
            new AAA_AznRequest_t(null, "delete", AAA.CAM_AAA_AccessUnknown, "NTLM:ann") };
        System.out.println("BulkCheckAccess for NTLM:ann: "
                + aaa.BulkCheckAccess(camID, requests, "NTLM:ann"));
        for (AAA_AznRequest_t r : requests)
            System.out.println("  " + r.sPermission + " -> "
                    + (r.nAccess == AAA.CAM_AAA_AccessGranted ? "granted" : "denied"));
        System.out.println("Terminate: " + aaa.Terminate(null, null));
    }
}
