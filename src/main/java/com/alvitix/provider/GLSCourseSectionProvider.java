/*
 * Fetches a user's course sections with an asynchronous Retrofit 1 GET and hands the caller either
 * the list or a WebDataError through CourseSectionCallback. The provider is created lazily by
 * sharedInstance, and each request builds a new service from GLSRetroFitRequest's default adapter.
 */
package com.alvitix.provider;

import com.framework.web.WebDataError;
import com.alvitix.data.CourseSection;
import com.alvitix.data.User;
import com.alvitix.request.GLSRetroFitRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public class GLSCourseSectionProvider {
    /**
     * Stays null until the first sharedInstance call creates it.
     */
    private static GLSCourseSectionProvider instance = null;

    public static GLSCourseSectionProvider sharedInstance() {
        if (instance == null) {
            instance = new GLSCourseSectionProvider();
        }
        return instance;
    }

    public interface CourseSectionCallback {
        void onCourseSections(List<CourseSection> courseSections, WebDataError error);
    }

    public interface GLSCourseSectionService
    {

        /**
         * The user id fills the path segment, and the session token travels as the token header.
         */
        @GET("/user/{id}/coursesection") public void getCourseSection(@Path("id") String id, @Header("token") String token, Callback<List<CourseSection>> callBack);
    }

    /**
     * Reads id and token straight from the User's fields, so user must not be null.
     */
    public void getCourseSections(User user, final CourseSectionCallback courseSectionCallback) {
        GLSCourseSectionProvider.GLSCourseSectionService courseSectionService = GLSRetroFitRequest.getRestAdaptor().create(GLSCourseSectionProvider.GLSCourseSectionService.class);

        Callback<List<CourseSection>> callback = new Callback<List<CourseSection>>()
        {

            @Override public void success(List<CourseSection> sections, Response response)
            {
                courseSectionCallback.onCourseSections(sections, null);
            }

            @Override public void failure(RetrofitError retrofitError)
            {
                // Gives the HTTP status as text, or an empty string when the failure produced no
                // response.
                String errorCode = retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() + "" : "";
                WebDataError error = new WebDataError(retrofitError.getUrl(), errorCode, retrofitError.getMessage(), retrofitError.isNetworkError());

                courseSectionCallback.onCourseSections(null, error);
            }
        };
        // Returns at once; one of the two handlers above runs later.
        courseSectionService.getCourseSection(user.id, user.token, callback);
    }

}
