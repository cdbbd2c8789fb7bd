/*
 * Base RxJava observer that turns every BaseResponse or error into one onResult(code, message,
 * response) callback for subclasses. Successful emissions first push the raw JSON into
 * ContextStack, so any context object in the reply is recorded before the subclass sees the
 * result.
 */
package com.taltatec.network;

import com.taltatec.SdkManager;
import com.taltatec.pagecontext.ContextStack;
import com.taltatec.crypto.StringUtils2;
import com.taltatec.exception.ExceptionHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiObserver implements Observer<BaseResponse> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponse response) {
        // A missing status, for example after a failed conversion, is reported as code -1 with the
        // SDK's network-error text.
        if(response.status == null) {
            response.status = new ResponseStatus();
            response.status.code = -1;
            response.status.message = SdkManager.getInstance().getNetErrorText();
        }
        String toastMsg = response.status.message;
        // A non-zero code with an empty message falls back to the network-error text. Code 0 keeps
        // its message, even when it is empty.
        if (StringUtils2.isEmpty(toastMsg) && response.status.code != 0) {
            toastMsg = SdkManager.getInstance().getNetErrorText();
        }
        ContextStack.pushJsonContext(response.rawJson);
        onResult(response.status.code, toastMsg, response);
    }

    @Override
    public void onError(Throwable e) {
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
