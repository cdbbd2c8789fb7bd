package com.taltatec.network;

import com.taltatec.SdkManager;
import com.taltatec.pagecontext.ContextStack;
import com.taltatec.crypto.StringUtils2;
import com.taltatec.exception.ExceptionHandler;

import g.a.k_2;

public abstract class ApiObserver implements k_2<BaseResponse> {

    @Override
    public void c(g.a.o.b_2 d) {

    }

    @Override
    public void a(BaseResponse response) {
        if(response.status == null) {
            response.status = new ResponseStatus();
            response.status.code = -1;
            response.status.message = SdkManager.getInstance().getNetErrorText();
        }
        String toastMsg = response.status.message;
        if (StringUtils2.isEmpty(toastMsg) && response.status.code != 0) {
            toastMsg = SdkManager.getInstance().getNetErrorText();
        }
        ContextStack.pushJsonContext(response.rawJson);
        onResult(response.status.code, toastMsg, response);
    }

    @Override
    public void d(Throwable e) {
        // 处理异常
        ApiException apiException = ExceptionHandler.handleException(e);
        BaseResponse response = new BaseResponse();
        try {
            response.status = new ResponseStatus();
            response.status.code = apiException.code;
            response.status.message = apiException.message;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onResult(apiException.code, apiException.message, response);

    }

    @Override
    public void onComplete() {

    }

    public abstract void onResult(int code, String message, BaseResponse response);

}
