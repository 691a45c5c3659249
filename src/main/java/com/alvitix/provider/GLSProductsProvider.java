/*
 * Groups three asynchronous Retrofit 1 calls: redeeming an access code against a caller-chosen
 * base URL, listing a user's products, and listing a product's resources. Redeem and resource
 * results arrive as a (value, error) pair. Products use separate success and error methods on
 * ProductsCallback. Every service is built fresh from GLSRetroFitRequest for each call, and the
 * provider itself is created lazily by sharedInstance.
 */
package com.alvitix.provider;

import com.framework.web.WebDataError;
import com.alvitix.data.Product;
import com.alvitix.data.Redeem;
import com.alvitix.request.GLSRetroFitRequest;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public class GLSProductsProvider
{
    private static GLSProductsProvider instance = null;

    public static GLSProductsProvider sharedInstance()
    {
        if (instance == null)
        {
            instance = new GLSProductsProvider();
        }
        return instance;
    }

    public interface RedeemCallback
    {
        void onRedeemResult(Redeem redeemResult, WebDataError error);
    }

    /**
     * From this class onProductsSuccess always gets a null error; failures go to onProductsError
     * with the HTTP status, or -1 when there was no response.
     */
    public interface ProductsCallback
    {
        void onProductsSuccess(List<Product> products, WebDataError error);

        void onProductsError(int statusCode, String stringBody);
    }

    public interface ResourceCallback
    {
        void onResourceList(List<ResourceItem> resourceItems, WebDataError error);
    }

    public interface GLSProductsService
    {

        /**
         * The parameter is named email but fills the {id} path segment, and getProductsForUser
         * passes the user id.
         */
        @GET("/user/{id}/product") public void getProducts(@Path("id") String email, @Header("token") String token, Callback<List<Product>> callBack);

        @GET("/product/{id}/resource") public void getResourceList(@Path("id") String productId, @Header("token") String token, Callback<List<ResourceItem>> callBack);

        /**
         * Sends accessCode and username as query parameters and carries no token header.
         */
        @GET("/redeem") void applyRedeem(@Query("accessCode") String accessCode, @Query("username") String userEmail, Callback<Redeem> redeemCallback);
    }

    /**
     * Uses an adapter built for baseURL instead of the default one; redeemCode becomes accessCode
     * and userId becomes username.
     */
    public void applyRedeemCode(String redeemCode, String userId, String baseURL, final RedeemCallback redeemCallback)
    {
        GLSProductsProvider.GLSProductsService productsService = GLSRetroFitRequest.getRestAdaptor(baseURL).create(GLSProductsProvider.GLSProductsService.class);
        productsService.applyRedeem(redeemCode, userId, new Callback<Redeem>()
        {
            @Override
            public void success(Redeem redeemResult, Response response)
            {
                redeemCallback.onRedeemResult(redeemResult, null);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // The status is given as text, or an empty string when no HTTP response came back.
                String errorCode = error.getResponse() != null ? error.getResponse().getStatus() + "" : "";
                WebDataError webDataError = new WebDataError(error.getUrl(), errorCode, error.getMessage(), error.isNetworkError());
                redeemCallback.onRedeemResult(null, webDataError);
            }
        });

    }

    public void getProductsForUser(String userId, String userToken, final ProductsCallback callback)
    {
        GLSProductsService productsService = GLSRetroFitRequest.getRestAdaptor().create(GLSProductsService.class);
        productsService.getProducts(userId, userToken, new Callback<List<Product>>()
        {
            @Override
            public void success(List<Product> products, Response response)
            {
                // A null body becomes an immutable empty list, so callers can iterate it without a
                // null check but must not add to it.
                products = products == null ? Collections.emptyList() : products;
                callback.onProductsSuccess(products, null);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {

                // -1 marks a failure with no HTTP response, such as a network error.
                int errorCode = retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() : -1;
                callback.onProductsError(errorCode, retrofitError.getMessage());
            }


        });
    }

    /**
     * The arguments are taken as (token, product) but passed to the service as (product, token) to
     * match its parameter order.
     */
    public void getResourceList(String userToken, String productId, final ResourceCallback callback)
    {
        GLSProductsService productsService = GLSRetroFitRequest.getRestAdaptor().create(GLSProductsService.class);
        productsService.getResourceList(productId, userToken, new Callback<List<ResourceItem>>()
        {
            @Override
            public void success(List<ResourceItem> resourceItems, Response response)
            {
                // Unlike products, a null body is passed on as null.
                callback.onResourceList(resourceItems, null);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                String errorCode = retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() + "" : "";
                WebDataError error = new WebDataError(retrofitError.getUrl(), errorCode, retrofitError.getMessage(), retrofitError.isNetworkError());

                callback.onResourceList(null, error);
            }
        });
    }

}
