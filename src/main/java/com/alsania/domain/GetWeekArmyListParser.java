package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.PhotoHolder;

import java.util.HashMap;

/**
 * Delegates the weekly army list to PhotoHolder.parseArmyList; null responses give null.
 */
public class GetWeekArmyListParser extends ResponseParser{
    public GetWeekArmyListParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        String response= mResponse;
        if(response!=null){
            return PhotoHolder.parseArmyList(response);
        }
        return null;
    }
}
