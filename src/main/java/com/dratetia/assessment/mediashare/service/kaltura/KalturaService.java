/*
 * Declares the Kaltura API calls. Each one is POSTed to index.php, with the target service and
 * action in the query string and the other values in the body. KalturaSessionProviderImpl calls
 * four of them in order: start a session, add a media entry, add an upload token, then addContent
 * to link the token to the entry. uploadFile sends file data as multipart parts for an upload
 * token id.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaMediaEntry;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaUploadToken;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface KalturaService {
    /**
     * Every endpoint uses this relative path, which Retrofit resolves against the service's base
     * URL.
     */
    String SUFFIX_END_POINT = "index.php";

    /**
     * The result is read as a raw String, which the provider uses as the session key (ks) in later
     * calls. The provider passes its app id in the expiry field.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<String> getKalturaSession(@Query("service") String service,
                                     @Query("action") String action,
                                     @Field("secret") String secret,
                                     @Field("apiVersion") String apiVersionKey,
                                     @Field("format") int format,
                                     @Field("type") int sessionMode,
                                     @Field("partnerId") String partnerID,
                                     @Field("expiry") int appId);

    /**
     * The entry:-prefixed fields carry the new entry's media type, name and description. The
     * provider needs the returned entry id for addContent.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaMediaEntry> createMediaEntry(@Field("ks") String kalturaSessionKey,
                                               @Field("apiVersion") String apiVersionKey,
                                               @Field("format") int format,
                                               @Field("entry:mediaType") int mediaType,
                                               @Field("entry:name") String shareName,
                                               @Field("entry:description") String shareDescription,
                                               @Query("service") String service,
                                               @Query("action") String action);

    /**
     * Needs only the session key. The provider keeps the token id from the returned
     * KalturaUploadToken.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaUploadToken> getUploadToken(@Field("ks") String kalturaSessionKey,
                                              @Field("apiVersion") String apiVersionKey,
                                              @Field("format") int format,
                                              @Query("service") String service,
                                              @Query("action") String action);

    /**
     * Links an existing entry to an upload token through a resource of the named objectType. The
     * provider reads the thumbnail, data and download URLs from the returned entry.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaMediaEntry> initiateContentUpload(@Field("ks") String kalturaSessionKey,
                                                    @Field("apiVersion") String apiVersionKey,
                                                    @Field("format") int format,
                                                    @Field("entryId") String mediaEntryId,
                                                    @Field("resource:token") String chunkToken,
                                                    @Field("resource:objectType") String objectType,
                                                    @Query("service") String service,
                                                    @Query("action") String action);

    @Multipart
    @POST(SUFFIX_END_POINT)
    Observable<KalturaUploadToken> uploadFile(@Part("ks") RequestBody kalturaSessionKey,
                                          @Part("apiVersion") RequestBody apiVersionKey,
                                          @Part("format") RequestBody format,
                                          @Part("resume") RequestBody resume,
                                          @Part("finalChunk") RequestBody finalChunk,
                                          @Part("resumeAt") RequestBody resumeAt,
                                          @Part("uploadTokenId") RequestBody tokenGenerated,
                                          @Part  MultipartBody.Part zipFile,
                                          @Query("service") String service,
                                          @Query("action") String action);
}
