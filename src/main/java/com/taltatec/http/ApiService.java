/*
 * Declares the Retrofit endpoints the SDK calls. Each one takes its target through @Url and emits
 * a BaseResponse built by ResponseBodyConverter.
 */
package com.taltatec.http;

import com.taltatec.network.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Observable<BaseResponse> postBody(@Url String url, @retrofit2.http.Body RequestBody jsonStr);
    /**
     * Sends the JSON text as a single form field named jsonstr instead of as a raw body.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> postJson(@Url String url, @retrofit2.http.Field("jsonstr") String jsonStr);
    /**
     * Multipart form with a part named data and one file part that carries its own name and
     * filename.
     */
    @Multipart
    @POST
    Observable<BaseResponse> uploadMultipart(@Url String url,
                                      @Part("data") RequestBody data,
                                      @Part MultipartBody.Part file);
    @retrofit2.http.GET
    Observable<BaseResponse> fetch(@Url String url);
}
