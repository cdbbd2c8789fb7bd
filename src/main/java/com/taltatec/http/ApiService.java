package com.taltatec.http;

import com.taltatec.network.BaseResponse;

import g.a.f_2;

import i.b0;
import i.w;

import m.r.e_2;
import m.r.l_2;
import m.r.o;
import m.r.q;
import m.r.x;

public interface ApiService {

    @o
    f_2<BaseResponse> postBody(@x String url, @m.r.a_2 b0 jsonStr);
    @e_2
    @o
    f_2<BaseResponse> postJson(@x String url, @m.r.c_2("jsonstr") String jsonStr);
    @l_2
    @o
    f_2<BaseResponse> uploadMultipart(@x String url,
                                      @q("data") b0 data,
                                      @q w.b_2 file);
    @m.r.f_2
    f_2<BaseResponse> fetch(@x String url);
}
