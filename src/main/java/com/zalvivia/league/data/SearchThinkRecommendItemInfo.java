/*
 * Holds one search suggestion for display, with a search type that tells the user's own past
 * searches (1) from recommended ones (2).
 */
package com.zalvivia.league.data;

import android.text.SpannableString;

public class SearchThinkRecommendItemInfo {
	/**
	 * Values meant for searchType; the setter does not check them, and an unset searchType stays
	 * 0.
	 */
	public static final int SEARCH_TOP_TYPE = 1; // 自己搜过的top3
	public static final int SEARCH_RECOMMEND_TYPE = 2; // 推荐的suggestion

	private String suggestion;
	private String requestId;
	private String htmlTitle;
	/**
	 * Holds styled text built elsewhere; it sits next to htmlTitle and nothing here keeps the two
	 * in step.
	 */
	private SpannableString spannStr;
	private int searchType;

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public SpannableString getSpannStr() {
		return spannStr;
	}

	public void setSpannStr(SpannableString spannStr) {
		this.spannStr = spannStr;
	}

	public String getHtmlTitle() {
		return htmlTitle;
	}

	public void setHtmlTitle(String htmlTitle) {
		this.htmlTitle = htmlTitle;
	}
}
