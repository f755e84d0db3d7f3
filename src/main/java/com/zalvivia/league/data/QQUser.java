/*
 * Holds a user profile read from a JSON object: the constructor copies two int fields and fifteen
 * string fields out of the object, and the getters hand them back unchanged. Each JSON key comes
 * from StringDecryptor.decrypt at run time, so the key names are not visible in the code. The open
 * id is not part of the parse and is filled in afterwards by whoever calls setOpenId.
 */
package com.zalvivia.league.data;

import com.zalvivia.league.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUser {
	private int ret;
	private String msg;
	private String figureurl;
	private String figureurl_1;
	private String figureurl_2;
	private String figureurl_qq_1;
	private String figureurl_qq_2;
	private String nickname;
	private String gender;
	private String province;
	private String city;
	private String is_yellow_vip;
	private String vip;
	private String yellow_vip_level;
	private String level;
	private String is_yellow_year_vip;
	private int is_lost;
	/**
	 * Never read from the JSON; stays null until setOpenId is called.
	 */
	private String openId;

	public QQUser(JSONObject obj) {

		try {
			// The reads run in order, and getInt/getString throw JSONException on a missing or
			// mistyped key, so the first bad key stops every read after it.
			ret = obj.getInt(StringDecryptor.decrypt(""));
			msg = obj.getString(StringDecryptor.decrypt(""));
			figureurl = obj.getString(StringDecryptor.decrypt(""));
			figureurl_1 = obj.getString(StringDecryptor.decrypt(""));
			figureurl_2 = obj.getString(StringDecryptor.decrypt(""));
			figureurl_qq_1 = obj.getString(StringDecryptor.decrypt(""));
			figureurl_qq_2 = obj.getString(StringDecryptor.decrypt(""));
			nickname = obj.getString(StringDecryptor.decrypt(""));
			gender = obj.getString(StringDecryptor.decrypt(""));
			province = obj.getString(StringDecryptor.decrypt(""));
			city = obj.getString(StringDecryptor.decrypt(""));
			is_yellow_vip = obj.getString(StringDecryptor.decrypt(""));
			vip = obj.getString(StringDecryptor.decrypt(""));
			yellow_vip_level = obj.getString(StringDecryptor.decrypt(""));
			level = obj.getString(StringDecryptor.decrypt(""));
			is_yellow_year_vip = obj.getString(StringDecryptor.decrypt(""));
			is_lost = obj.getInt(StringDecryptor.decrypt(""));
		} catch (JSONException e) {
			// The exception is only printed, so the object is still built: fields read before the
			// failing key hold their values, and the rest stay 0 or null.
			e.printStackTrace();
		}
	}

	/**
	 * @return the ret
	 */
	public int getRet() {
		return ret;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the isLost
	 */
	public int getIs_lost() {
		return is_lost;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the figureurl
	 */
	public String getFigureurl() {
		return figureurl;
	}

	/**
	 * @return the figureurl_1
	 */
	public String getFigureurl_1() {
		return figureurl_1;
	}

	/**
	 * @return the figureurl_2
	 */
	public String getFigureurl_2() {
		return figureurl_2;
	}

	/**
	 * @return the figureurl_qq_1
	 */
	public String getFigureurl_qq_1() {
		return figureurl_qq_1;
	}

	/**
	 * @return the figureurl_qq_2
	 */
	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	/**
	 * @return the isYellowVip
	 */
	public String getIs_yellow_vip() {
		return is_yellow_vip;
	}

	/**
	 * @return the vip
	 */
	public String getVip() {
		return vip;
	}

	/**
	 * @return the yellowVipLevel
	 */
	public String getYellow_vip_level() {
		return yellow_vip_level;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @return the isYellowYearVip
	 */
	public String getIs_yellow_year_vip() {
		return is_yellow_year_vip;
	}

	/**
	 * @return the openId
	 */
	public String getOpenId() {
		return openId;
	}

	/**
	 * @param openId
	 *            the openId to set
	 */
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
