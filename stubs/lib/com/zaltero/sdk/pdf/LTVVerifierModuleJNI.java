// Stand-in for the native bridge (a SWIG JNI module) of the renamed commercial PDF SDK under com.zaltero.sdk,
// which no registry serves. A PDF engine gets a plain stand-in here: no native engine is loaded, and each
// call answers as an engine with nothing in it would: no object (a 0 handle), no value, nothing done.
// The wrapper objects that the SDK's own classes pass along are taken as Object.
package com.zaltero.sdk.pdf;

/**
 * Gives every bridge call of the signature-verification module a fixed answer in plain Java, where
 * a SWIG module declares native methods that run in the library. Constructors and handle getters
 * give 0. The isEmpty checks give false, so a wrapper resting on a 0 handle still reports itself
 * as not empty. Lists, byte arrays and names give null rather than empty values, and counts and
 * state codes give 0. Setters, callback connections and deletes ignore their arguments, so a
 * callback handed in is never called back.
 */
public class LTVVerifierModuleJNI {
    public static void CertVerifyResultArray_add(long jarg1, Object jarg2, long jarg3, CertVerifyResult jarg4) { }
    public static long CertVerifyResultArray_getAt(long jarg1, Object jarg2, long jarg3) { return 0L; }
    public static long CertVerifyResultArray_getSize(long jarg1, Object jarg2) { return 0L; }
    public static void CertVerifyResultArray_insertAt(long jarg1, Object jarg2, long jarg3, long jarg4, CertVerifyResult jarg5) { }
    public static void CertVerifyResultArray_removeAll(long jarg1, Object jarg2) { }
    public static void CertVerifyResultArray_removeAt(long jarg1, Object jarg2, long jarg3) { }
    public static long LTVVerifier_SWIGUpcast(long jarg1) { return 0L; }
    public static void LTVVerifier_addDSS(long jarg1, Object jarg2, long jarg3, Object jarg4) { }
    public static boolean LTVVerifier_isEmpty(long jarg1, Object jarg2) { return false; }
    public static void LTVVerifier_setRevocationCallback(long jarg1, Object jarg2, long jarg3, Object jarg4) { }
    public static void LTVVerifier_setTrustedCertStoreCallback(long jarg1, Object jarg2, long jarg3, Object jarg4) { }
    public static void LTVVerifier_setVerifyMode(long jarg1, Object jarg2, int jarg3) { }
    public static long LTVVerifier_verify(long jarg1, Object jarg2) { return 0L; }
    public static long LTVVerifier_verifySignature(long jarg1, Object jarg2, long jarg3, Signature jarg4) { return 0L; }
    public static java.util.ArrayList<byte[]> RevocationArrayInfo_crl_array_get(long jarg1, Object jarg2) { return null; }
    public static void RevocationArrayInfo_crl_array_set(long jarg1, Object jarg2, java.util.ArrayList<byte[]> jarg3) { }
    public static java.util.ArrayList<byte[]> RevocationArrayInfo_ocsp_array_get(long jarg1, Object jarg2) { return null; }
    public static void RevocationArrayInfo_ocsp_array_set(long jarg1, Object jarg2, java.util.ArrayList<byte[]> jarg3) { }
    public static void RevocationArrayInfo_set(long jarg1, Object jarg2, java.util.ArrayList<byte[]> jarg3, java.util.ArrayList<byte[]> jarg4) { }
    public static void RevocationCallback_change_ownership(Object jarg1, long jarg2, boolean jarg3) { }
    public static void RevocationCallback_director_connect(Object jarg1, long jarg2, boolean jarg3, boolean jarg4) { }
    public static byte[] RevocationCallback_getCRLSignature(long jarg1, Object jarg2, byte[] jarg3) { return null; }
    public static java.util.ArrayList<byte[]> RevocationCallback_getCertChainFromSignature(long jarg1, Object jarg2, byte[] jarg3) { return null; }
    public static long RevocationCallback_getCertValidTimeRange(long jarg1, Object jarg2, byte[] jarg3) { return 0L; }
    public static long RevocationCallback_getDTSTime(long jarg1, Object jarg2, byte[] jarg3) { return 0L; }
    public static long RevocationCallback_getOCSPCertAndIssuer(long jarg1, Object jarg2, byte[] jarg3, java.util.ArrayList<byte[]> jarg4) { return 0L; }
    public static long RevocationCallback_getOCSPProducedAtTime(long jarg1, Object jarg2, byte[] jarg3) { return 0L; }
    public static byte[] RevocationCallback_getOCSPSignature(long jarg1, Object jarg2, byte[] jarg3) { return null; }
    public static long RevocationCallback_getResponseOnLineForSingleCert(long jarg1, Object jarg2, long jarg3, CertIssuerPair jarg4) { return 0L; }
    public static long RevocationCallback_getRevocationInfoFromSignatureData(long jarg1, Object jarg2, byte[] jarg3) { return 0L; }
    public static byte[] RevocationCallback_getTSTSignature(long jarg1, Object jarg2, byte[] jarg3) { return null; }
    public static long RevocationCallback_getTSTTime(long jarg1, Object jarg2, byte[] jarg3) { return 0L; }
    public static boolean RevocationCallback_isCA(long jarg1, Object jarg2, byte[] jarg3) { return false; }
    public static boolean RevocationCallback_isIssuerMatchCert(long jarg1, Object jarg2, long jarg3, CertIssuerPair jarg4) { return false; }
    public static boolean RevocationCallback_isOCSPNeedCheck(long jarg1, Object jarg2, byte[] jarg3) { return false; }
    public static void RevocationCallback_release(long jarg1, Object jarg2) { }
    public static long RevocationCallback_verifyCRL(long jarg1, Object jarg2, long jarg3, CertIssuerPair jarg4, byte[] jarg5) { return 0L; }
    public static long RevocationCallback_verifyOCSP(long jarg1, Object jarg2, long jarg3, CertIssuerPair jarg4, byte[] jarg5) { return 0L; }
    public static void SignatureVerifyResultArray_add(long jarg1, Object jarg2, long jarg3, Object jarg4) { }
    public static long SignatureVerifyResultArray_getAt(long jarg1, Object jarg2, long jarg3) { return 0L; }
    public static long SignatureVerifyResultArray_getSize(long jarg1, Object jarg2) { return 0L; }
    public static void SignatureVerifyResultArray_insertAt(long jarg1, Object jarg2, long jarg3, long jarg4, Object jarg5) { }
    public static void SignatureVerifyResultArray_removeAll(long jarg1, Object jarg2) { }
    public static void SignatureVerifyResultArray_removeAt(long jarg1, Object jarg2, long jarg3) { }
    public static long SignatureVerifyResult_SWIGUpcast(long jarg1) { return 0L; }
    public static long SignatureVerifyResult_getCertificateVerifyResults(long jarg1, Object jarg2) { return 0L; }
    public static int SignatureVerifyResult_getLTVState(long jarg1, Object jarg2) { return 0; }
    public static long SignatureVerifyResult_getOCSPSigantureVerifyResults(long jarg1, Object jarg2) { return 0L; }
    public static long SignatureVerifyResult_getSignatureCheckTime(long jarg1, Object jarg2) { return 0L; }
    public static int SignatureVerifyResult_getSignatureCheckTimeType(long jarg1, Object jarg2) { return 0; }
    public static byte[] SignatureVerifyResult_getSignatureHashValue(long jarg1, Object jarg2) { return null; }
    public static String SignatureVerifyResult_getSignatureName(long jarg1, Object jarg2) { return null; }
    public static int SignatureVerifyResult_getSignatureState(long jarg1, Object jarg2) { return 0; }
    public static long SignatureVerifyResult_getTSTSignatureVerifyResult(long jarg1, Object jarg2) { return 0L; }
    public static boolean SignatureVerifyResult_isEmpty(long jarg1, Object jarg2) { return false; }
    public static long TimeRange_end_time_get(long jarg1, Object jarg2) { return 0L; }
    public static void TimeRange_end_time_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) { }
    public static void TimeRange_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4, long jarg5, com.zaltero.sdk.common.DateTime jarg6) { }
    public static long TimeRange_start_time_get(long jarg1, Object jarg2) { return 0L; }
    public static void TimeRange_start_time_set(long jarg1, Object jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) { }
    public static void TrustedCertStoreCallback_change_ownership(Object jarg1, long jarg2, boolean jarg3) { }
    public static void TrustedCertStoreCallback_director_connect(Object jarg1, long jarg2, boolean jarg3, boolean jarg4) { }
    public static boolean TrustedCertStoreCallback_isCertTrusted(long jarg1, Object jarg2, byte[] jarg3) { return false; }
    public static void delete_CertVerifyResultArray(long jarg1) { }
    public static void delete_LTVVerifier(long jarg1) { }
    public static void delete_RevocationArrayInfo(long jarg1) { }
    public static void delete_SignatureVerifyResult(long jarg1) { }
    public static void delete_SignatureVerifyResultArray(long jarg1) { }
    public static void delete_TimeRange(long jarg1) { }
    public static void delete_TrustedCertStoreCallback(long jarg1) { }
    public static long new_CertVerifyResultArray__SWIG_0() { return 0L; }
    public static long new_CertVerifyResultArray__SWIG_1(long jarg1, Object jarg2) { return 0L; }
    public static long new_LTVVerifier__SWIG_0(long jarg1, PDFDoc jarg2, boolean jarg3, boolean jarg4, boolean jarg5, int jarg6) { return 0L; }
    public static long new_LTVVerifier__SWIG_1(long jarg1, Object jarg2) { return 0L; }
    public static long new_RevocationArrayInfo__SWIG_0(java.util.ArrayList<byte[]> jarg1, java.util.ArrayList<byte[]> jarg2) { return 0L; }
    public static long new_RevocationArrayInfo__SWIG_1() { return 0L; }
    public static long new_RevocationArrayInfo__SWIG_2(long jarg1, Object jarg2) { return 0L; }
    public static long new_RevocationCallback() { return 0L; }
    public static long new_SignatureVerifyResult(long jarg1, Object jarg2) { return 0L; }
    public static long new_SignatureVerifyResultArray__SWIG_0() { return 0L; }
    public static long new_SignatureVerifyResultArray__SWIG_1(long jarg1, Object jarg2) { return 0L; }
    public static long new_TimeRange__SWIG_0(long jarg1, com.zaltero.sdk.common.DateTime jarg2, long jarg3, com.zaltero.sdk.common.DateTime jarg4) { return 0L; }
    public static long new_TimeRange__SWIG_1() { return 0L; }
    public static long new_TimeRange__SWIG_2(long jarg1, Object jarg2) { return 0L; }
    public static long new_TrustedCertStoreCallback() { return 0L; }
}
