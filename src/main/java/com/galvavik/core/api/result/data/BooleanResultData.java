/*
 * Carries one nullable Boolean flag as a ResultData payload; isSuccess returns null until a
 * constructor or setIsSuccess sets it.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

public class BooleanResultData implements ResultData {
    private Boolean success;

    public BooleanResultData() {
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setIsSuccess(Boolean success) {
        this.success = success;
    }

    public BooleanResultData(Boolean success) {
        this.success = success;
    }
}
