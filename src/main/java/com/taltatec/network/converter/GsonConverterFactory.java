/*
 * Retrofit converter factory registered in ApiClient. Request bodies are serialized by
 * GsonRequestBodyConverter with a Gson adapter for the declared type. Every response body,
 * whatever type the endpoint declares, goes to ResponseBodyConverter, which always produces a
 * BaseResponse.
 */
package com.taltatec.network.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.taltatec.request.GsonRequestBodyConverter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Fails at creation, so a missing Gson never shows up later during a request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, 
        Annotation[] methodAnnotations, Retrofit retrofit) {
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is passed along, but the conversion result does not depend on the declared
        // type.
        return new ResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
