package com.alsania.domain;

import android.app.Activity;
import android.content.Context;

import com.core.http.ResponseParser;
import com.alsania.net.ParseUtil;

import java.util.HashMap;

public class GetBoardTagParser extends ResponseParser {
    private Context mContext;

    public GetBoardTagParser(Activity context) {
        super(2);
        mContext = context;
    }

    /**
     * Delegates to ParseUtil.parseBoardTags, passing along the Context captured at construction.
     */
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null)
            return ParseUtil.parseBoardTags(mResponse, mContext);
        return null;
    }
}
