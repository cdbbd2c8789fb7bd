package com.taltatec.network.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.taltatec.request.GsonRequestBodyConverter;

import i.b0;
import i.d0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m.e_2;
import m.n;

public class GsonConverterFactory extends e_2.a_2 {
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public e_2<?, b0> a(Type type, Annotation[] parameterAnnotations, 
        Annotation[] methodAnnotations, n retrofit) {
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public e_2<d0, ?> b(Type type, Annotation[] annotations, n retrofit) {
        return new ResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
