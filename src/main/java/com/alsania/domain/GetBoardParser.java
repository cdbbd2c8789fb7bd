/*
 * Parses ranking board categories. On status 0, each object in the data object's entities array
 * becomes a RankingListBoard carrying category, category name and style type, and that object's
 * own subCategorys array becomes a list of RankingListSubBoard entries. The boards list is stored
 * under "boards" only when entities is non-empty. Unlike most parsers here, the status object is
 * read with getJSONObject and getString, so a missing status or message throws into the catch.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取榜单
 */
public class GetBoardParser extends ResponseParser {

    public GetBoardParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseBoards(String response) {

        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

        if (response.equals("fail")) {
            resultMap.put("connect", 1);
            return resultMap;
        } else {
            resultMap.put("connect", 0);
        }

        JSONObject json = null;

        try {
            json = new JSONObject(response);
            // getJSONObject throws JSONException when the key is missing, so that case ends in the
            // catch and returns the map with only connect=0.
            JSONObject joStatus = json.getJSONObject(STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(joStatus.getString("statuscode"));
            String message = joStatus.getString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);

            if (statuscode == 0){
                JSONObject data = json.optJSONObject(DATA_KEY);
                if (data != null){
                    JSONArray entities = data.optJSONArray("entities");
                    if (entities != null && entities.length() > 0){
                        ArrayList<RankingListBoard> boards = new ArrayList<>();
                        // Elements that are not JSON objects are skipped, so boards can be shorter
                        // than entities. Example: entities holding two objects, the first with
                        // three subCategorys, give two boards, the first with three sub boards.
                        for (int i=0;i<entities.length();i++){
                            JSONObject board = entities.optJSONObject(i);
                            if (board != null){
                                RankingListBoard rankingListBoard = new RankingListBoard();
                                rankingListBoard.setCategory(board.optInt("category"));
                                rankingListBoard.setCategory_name(board.optString("category_name"));
                                rankingListBoard.setStyle_type(board.optInt("style_type"));
                                JSONArray subs = board.optJSONArray("subCategorys");
                                // A board with an absent or empty subCategorys array never has
                                // setSubBoards called, so it keeps whatever subBoards value the
                                // bean starts with.
                                if (subs != null && subs.length() > 0){
                                    ArrayList<RankingListSubBoard> subBoards = new ArrayList<>();
                                    for (int j=0;j<subs.length();j++){
                                        JSONObject sub = subs.optJSONObject(j);
                                        if (sub != null){
                                            RankingListSubBoard rankingListSubBoard = new RankingListSubBoard();
                                            rankingListSubBoard.setSubcategory(sub.optInt("subcategory"));
                                            rankingListSubBoard.setCategory_name(sub.optString("category_name"));
                                            subBoards.add(rankingListSubBoard);
                                        }
                                    }
                                    rankingListBoard.setSubBoards(subBoards);
                                }
                                boards.add(rankingListBoard);
                            }
                        }
                        resultMap.put("boards",boards);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }


    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseBoards(mResponse);
        }
        return null;
    }
}
