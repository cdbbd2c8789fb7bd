/*
 * Turns a MessageInfo, a display name and a relation value into the JSON string for a text
 * message; latitude and longitude are fixed at 33.0.
 */
package app.ui.util;

import chat.entity.MessageInfo;

import org.json.JSONObject;

/**
 * 单聊、私信 文本消息 json字符串的拼接
 */
public class MessageJson
{
	public static String toJsonString(MessageInfo ms, String name,
			int relative)
	{
		String outputStr = "";
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("message", ms.getMessage());
			obj.put("type", ms.getType());
			obj.put("to", ms.getTo());
			obj.put("latitude", 33.0);
			obj.put("longitude", 33.0);
			
			obj.put("name", name);
			obj.put("avatar", ms.getAvatar());
			obj.put("url", ms.getUrl());
			obj.put("relaton", relative);
			obj.put("dateline", ms.getDateline());
			obj.put("gender", ms.getGender());
			obj.put("duration", ms.getDuration());
			obj.put("thumburl", ms.getThumburl());
			obj.put("giftnote", ms.getmGiftNote());
			// The message id goes out under the key "_seq".
			obj.put("_seq", ms.getId());
			obj.put("messageKey", ms.getMessageKey());
			obj.put("redirectUrl", ms.getRedirectUrl());
			obj.put("memeSize", ms.getMemeSize());
			outputStr = obj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns an empty string, not null, if building the JSON throws.
		return outputStr;
	}
}
