/*
 * Stand-in for the AAA API's native runtime that com.norbevia.CAM.AAA loads as CAM_AAA_JNI.
 * It is not the real runtime: it keeps its directory, session, test configurations and nothing
 * else in this process's memory.
 *
 * Configuration: one account a line, "namespace:user:password"; an account's CAMID is
 * "namespace:user". A policy blob holds the bytes of "CAMID=perm,perm;CAMID=perm".
 * Methods returning int return the code; the others throw AAAException("AAA error <code>").
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The codes of AAA_Constants that the stand-in gives */
enum {
    CAM_S_OK = 0, CAM_E_UNEXPECTED = -1, CAM_E_UNMATCHED_TERMINATE = -3, CAM_E_INVALID_HANDLE = -4,
    CAM_E_INVALID_CAMID = -5, CAM_E_AUTHENTICATION_FAILED = -7, CAM_E_ACCESS_DENIED = -8,
    CAM_E_DOCUMENT_VALIDATION_FAILED = -17, CAM_E_INVALID_PARAMETER = -19,
    CAM_E_OBJECT_ALREADY_EXISTS = -21, CAM_E_NOT_INITIALIZED = -24,
    CAM_AAA_AccessGranted = 0, CAM_AAA_AccessDenied = 1
};

#define MAXA 64     /* accounts, test configurations and policy entries */
#define LEN 256     /* one line, CAMID or argument */
#define BUF (MAXA * LEN)

#define FN(type, name, ...) \
    JNIEXPORT type JNICALL Java_com_norbevia_CAM_AAA_##name(JNIEnv *e, jobject self, __VA_ARGS__)

static char acc[MAXA][LEN], tmp[MAXA][LEN], locs[MAXA][LEN];
static int nacc, ntmp, nlocs, session;

typedef struct { int n; char *who[2 * MAXA], *what[2 * MAXA]; } policy;

static void *fail(JNIEnv *e, int code) {
    char m[32];
    snprintf(m, sizeof m, "AAA error %d", code);
    (*e)->ThrowNew(e, (*e)->FindClass(e, "com/norbevia/CAM/AAAException"), m);
    return NULL;
}

/* A Java string as UTF-8 in b of n bytes; null reads as "" */
static char *cstr(JNIEnv *e, jstring s, char *b, size_t n) {
    const char *u = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    snprintf(b, n, "%s", u ? u : "");
    if (u) (*e)->ReleaseStringUTFChars(e, s, u);
    return b;
}

/* A byte array as text in t (BUF bytes); null reads as "" */
static char *blob(JNIEnv *e, jbyteArray a, char *t) {
    jsize n = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n >= BUF) n = BUF - 1;
    if (n) (*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *)t);
    t[n] = 0;
    return t;
}

/* Appends to o (BUF bytes) */
static void add(char *o, const char *fmt, ...) {
    size_t n = strlen(o);
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(o + n, BUF - n, fmt, ap);
    va_end(ap);
}

static char *camid(int i, char *b) {
    snprintf(b, LEN, "%.*s", (int)(strrchr(acc[i], ':') - acc[i]), acc[i]);
    return b;
}

static int find(const char *id) {
    char b[LEN];
    for (int i = 0; i < nacc; i++)
        if (!strcmp(camid(i, b), id)) return i;
    return -1;
}

/* Checks a configuration into tmp; with keep, it becomes the directory */
static int load(JNIEnv *e, jstring cfg, int keep) {
    static char t[BUF];
    char *s, *l, *a, *b;
    if (!cfg) return CAM_E_INVALID_PARAMETER;
    ntmp = 0;
    for (l = strtok_r(cstr(e, cfg, t, BUF), "\r\n", &s); l; l = strtok_r(NULL, "\r\n", &s)) {
        a = strchr(l, ':');
        b = a ? strchr(a + 1, ':') : NULL;
        if (!b || a == l || b == a + 1 || !b[1] || strchr(b + 1, ':') || ntmp == MAXA
                || strlen(l) >= LEN)
            return CAM_E_DOCUMENT_VALIDATION_FAILED;
        strcpy(tmp[ntmp++], l);
    }
    if (keep) {
        memcpy(acc, tmp, sizeof acc);
        nacc = ntmp;
    }
    return CAM_S_OK;
}

/* A session, and a camID that names an account, left in b */
static int ready(JNIEnv *e, jstring id, char *b) {
    if (!session) return CAM_E_NOT_INITIALIZED;
    return find(cstr(e, id, b, LEN)) < 0 ? CAM_E_INVALID_CAMID : CAM_S_OK;
}

/* Splits policy text t in place; strict asks that each CAMID names an account */
static int pparse(char *t, policy *p, int strict) {
    char *next, *eq;
    p->n = 0;
    for (char *x = *t ? t : NULL; x; x = next) {
        if ((next = strchr(x, ';'))) *next++ = 0;
        if (!(eq = strchr(x, '=')) || p->n == MAXA) return CAM_E_INVALID_PARAMETER;
        *eq = 0;
        if (strict && find(x) < 0) return CAM_E_INVALID_CAMID;
        p->who[p->n] = x;
        p->what[p->n++] = eq + 1;
    }
    return CAM_S_OK;
}

static int entry(policy *p, const char *who) {
    for (int i = 0; i < p->n; i++)
        if (!strcmp(p->who[i], who)) return i;
    return -1;
}

static jbyteArray pack(JNIEnv *e, policy *p) {
    char t[BUF] = "";
    for (int i = 0; i < p->n; i++) add(t, "%s%s=%s", i ? ";" : "", p->who[i], p->what[i]);
    jbyteArray a = (*e)->NewByteArray(e, strlen(t));
    (*e)->SetByteArrayRegion(e, a, 0, strlen(t), (jbyte *)t);
    return a;
}

/* A null, empty or malformed policy is CAM_E_INVALID_PARAMETER */
static int whole(JNIEnv *e, jbyteArray pol, char *t, policy *p) {
    int c = pparse(blob(e, pol, t), p, 0);
    return c || p->n ? c : CAM_E_INVALID_PARAMETER;
}

/* The subject, permissionsTo when non-empty, else camID, left in s */
static int subject(JNIEnv *e, jstring id, jstring to, char *s) {
    char w[LEN];
    int c = ready(e, id, s);
    if (c || !*cstr(e, to, w, LEN)) return c;
    strcpy(s, w);
    return find(s) < 0 ? CAM_E_INVALID_CAMID : CAM_S_OK;
}

/* The access rule: the owner, or a subject whose entry lists perm, is granted */
static int check(const char *subj, char *pol, const char *perm, const char *owner) {
    policy p;
    int c = pparse(pol, &p, 0), i = entry(&p, subj);
    size_t n = strlen(perm);
    if (c || !strcmp(subj, owner)) return c;
    for (char *s = i < 0 ? NULL : p.what[i]; s; s = strchr(s, ',') ? strchr(s, ',') + 1 : NULL)
        if (!strncmp(s, perm, n) && (s[n] == ',' || !s[n])) return CAM_S_OK;
    return CAM_E_ACCESS_DENIED;
}

FN(jint, Initialize, jstring cfg, jstring info, jstring locale) {
    int c = load(e, cfg, 1);
    if (!c) session = 1;
    return c;
}

FN(jint, Reconfigure, jstring cfg, jstring info) {
    return session ? load(e, cfg, 1) : CAM_E_NOT_INITIALIZED;
}

FN(jint, Terminate, jstring logOffURL, jstring logOffCHI) {
    if (!session) return CAM_E_UNMATCHED_TERMINATE;
    session = 0;
    return CAM_S_OK;
}

FN(jstring, Authenticate, jstring credentials) {
    char c[LEN], id[LEN];
    if (!session) return fail(e, CAM_E_NOT_INITIALIZED);
    cstr(e, credentials, c, LEN);
    for (int i = 0; i < nacc; i++)
        if (!strcmp(acc[i], c)) return (*e)->NewStringUTF(e, camid(i, id));
    return fail(e, CAM_E_AUTHENTICATION_FAILED);
}

FN(jstring, Search, jstring id, jstring filter) {
    char b[LEN], f[LEN], out[BUF] = "";
    int c = ready(e, id, b);
    if (c) return fail(e, c);
    cstr(e, filter, f, LEN);
    for (int i = 0; i < nacc; i++)
        if (strstr(camid(i, b), f)) add(out, "%s\n", b);
    return (*e)->NewStringUTF(e, out);
}

FN(jstring, GetNamespaceList, jstring id, jstring locale) {
    char b[LEN], out[BUF] = "";
    int c = id ? ready(e, id, b) : session ? CAM_S_OK : CAM_E_NOT_INITIALIZED, i, j;
    if (c) return fail(e, c);
    for (i = 0; i < nacc; i++) {
        int n = strchr(acc[i], ':') - acc[i];
        for (j = 0; j < i && strncmp(acc[j], acc[i], n + 1); j++) {}
        if (j == i) add(out, "%.*s\n", n, acc[i]);
    }
    return (*e)->NewStringUTF(e, out);
}

static int held(const char *l) {
    for (int i = 0; i < nlocs; i++)
        if (!strcmp(locs[i], l)) return i;
    return -1;
}

FN(jint, TestConfiguration, jstring cfg, jstring info, jstring locale, jstring locator) {
    char l[LEN];
    int c = load(e, cfg, 0);
    if (c) return c;
    if (held(cstr(e, locator, l, LEN)) >= 0) return CAM_E_OBJECT_ALREADY_EXISTS;
    if (nlocs == MAXA) return CAM_E_UNEXPECTED;
    strcpy(locs[nlocs++], l);
    return CAM_S_OK;
}

FN(jint, TerminateTestConfiguration, jstring locator) {
    char l[LEN];
    int i = held(cstr(e, locator, l, LEN));
    if (i < 0) return CAM_E_INVALID_HANDLE;
    memmove(locs[i], locs[--nlocs], LEN);
    return CAM_S_OK;
}

FN(jbyteArray, CreatePolicy, jstring id, jstring permissions) {
    char b[LEN], t[BUF];
    policy p;
    int c = ready(e, id, b);
    if (!c) c = pparse(cstr(e, permissions, t, BUF), &p, 1);
    return c ? fail(e, c) : pack(e, &p);
}

FN(jbyteArray, UpdatePolicy, jbyteArray pol, jstring id, jstring permissions) {
    char b[LEN], t[BUF], u[BUF];
    policy p, q;
    int c = ready(e, id, b);
    if (!c) c = pparse(blob(e, pol, t), &p, 0);
    if (!c) c = pparse(cstr(e, permissions, u, BUF), &q, 1);
    if (c) return fail(e, c);
    for (int i = 0; i < q.n; i++) {
        int j = entry(&p, q.who[i]);
        if (j < 0) p.who[j = p.n++] = q.who[i];
        p.what[j] = q.what[i];
    }
    return pack(e, &p);
}

FN(jbyteArray, DuplicatePolicy, jbyteArray pol, jstring id) {
    char b[LEN], t[BUF];
    policy p;
    int c = ready(e, id, b);
    if (!c) c = whole(e, pol, t, &p);
    return c ? fail(e, c) : pack(e, &p);
}

FN(jint, DeletePolicy, jbyteArray pol, jstring id) {
    char b[LEN], t[BUF];
    policy p;
    int c = ready(e, id, b);
    return c ? c : whole(e, pol, t, &p);
}

FN(jstring, DescribePolicy, jstring id, jbyteArray pol, jstring to, jstring format) {
    char b[LEN], w[LEN], f[16], t[BUF], out[BUF] = "";
    policy p;
    int c = ready(e, id, b), xml = !strcmp(cstr(e, format, f, sizeof f), "xml");
    if (!c && *cstr(e, to, w, LEN) && find(w) < 0) c = CAM_E_INVALID_CAMID;
    if (!c) c = pparse(blob(e, pol, t), &p, 0);
    if (!c && !xml && strcmp(f, "text")) c = CAM_E_INVALID_PARAMETER;
    if (c) return fail(e, c);
    add(out, xml ? "<policy>" : "");
    for (int i = 0; i < p.n; i++)
        if (!*w || !strcmp(w, p.who[i]))
            add(out, xml ? "<grant to=\"%s\">%s</grant>" : "%s: %s\n", p.who[i], p.what[i]);
    add(out, xml ? "</policy>" : "");
    return (*e)->NewStringUTF(e, out);
}

FN(jint, BulkCheckAccess, jstring id, jobjectArray requests, jstring to) {
    char s[LEN], t[BUF], perm[LEN], owner[LEN];
    int c = subject(e, id, to, s), n, i;
    if (!c && !requests) c = CAM_E_INVALID_PARAMETER;
    if (c) return c;
    n = (*e)->GetArrayLength(e, requests);
    jint *r = malloc((n + 1) * sizeof *r);
    jclass k = (*e)->FindClass(e, "com/norbevia/CAM/AAA_AznRequest_t");
    jfieldID fb = (*e)->GetFieldID(e, k, "PolicyBlob", "[B"),
             fp = (*e)->GetFieldID(e, k, "sPermission", "Ljava/lang/String;"),
             fo = (*e)->GetFieldID(e, k, "sObjectOwnerCAMID", "Ljava/lang/String;"),
             fa = (*e)->GetFieldID(e, k, "nAccess", "I");
    for (i = 0; !c && i < n; i++) {
        jobject q = (*e)->GetObjectArrayElement(e, requests, i);
        c = !q ? CAM_E_INVALID_PARAMETER : check(s, blob(e, (*e)->GetObjectField(e, q, fb), t),
                cstr(e, (*e)->GetObjectField(e, q, fp), perm, LEN),
                cstr(e, (*e)->GetObjectField(e, q, fo), owner, LEN));
        r[i] = c ? CAM_AAA_AccessDenied : CAM_AAA_AccessGranted;
        if (c == CAM_E_ACCESS_DENIED) c = CAM_S_OK;
    }
    for (i = 0; !c && i < n; i++)
        (*e)->SetIntField(e, (*e)->GetObjectArrayElement(e, requests, i), fa, r[i]);
    free(r);
    return c;
}

FN(jint, CheckAccess, jstring id, jbyteArray pol, jstring permission, jstring owner, jstring to) {
    char s[LEN], t[BUF], perm[LEN], o[LEN];
    int c = subject(e, id, to, s);
    return c ? c : check(s, blob(e, pol, t), cstr(e, permission, perm, LEN), cstr(e, owner, o, LEN));
}
