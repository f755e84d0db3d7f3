/*
 * Empty marker event whose type alone carries its meaning.
 */
package com.zalvivia.league.model;

public class DataRefreshEvent {
}
