package com.taltatec.request;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import i.b0;
import i.v;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import m.e_2;

public final class GsonRequestBodyConverter<T> implements e_2<T, b0> {

    private static final v MEDIA_TYPE =
            v.d("application/json; charset=UTF-8");

    private static final Charset UTF_8 = Charset.forName("UTF-8");


    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public b0 convert(T value) throws IOException {
        j.c_2 buffer= new j.c_2();

        Writer writer = new OutputStreamWriter(buffer.i0(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        jsonWriter.close();

        return b0.e(MEDIA_TYPE, buffer.n0());
    }
}
