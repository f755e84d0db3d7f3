/*
 * Gson target for a suggestion response: a request id plus the list of suggestion items.
 */
package com.zalvivia.league.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchThinkRecommendInfo {

	/**
	 * Maps the JSON key request_id onto the camel-case field.
	 */
	@SerializedName("request_id")
	private String requestId;

	private List<SearchThinkRecommendItemInfo> suggestions;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public List<SearchThinkRecommendItemInfo> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<SearchThinkRecommendItemInfo> suggestions) {
		this.suggestions = suggestions;
	}
}
