/*
 * Wraps PhotoHolder.parseBoardTags as a response parser, keeping the Activity given at
 * construction as the Context that parse needs.
 */
package com.alsania.domain;

import android.app.Activity;
import android.content.Context;

import com.q.http.ResponseParser;
import com.alsania.net.PhotoHolder;

import java.util.HashMap;

public class GetBoardTagParser extends ResponseParser {
    /**
     * Set once in the constructor and passed on each parse.
     */
    private Context mContext;

    public GetBoardTagParser(Activity context) {
        super(HTTP_PARSER_HASH_MAP_TYPE);
        mContext = context;
    }

    /**
     * Delegates to PhotoHolder.parseBoardTags, passing along the Context captured at construction.
     */
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null)
            return PhotoHolder.parseBoardTags(mResponse, mContext);
        return null;
    }
}
