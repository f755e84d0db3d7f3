/*
 * Receives the adapter position of the tapped row and its view.
 */
package com.zalvivia.league.ui.phone.adapter.listener;

import android.view.View;

public interface OnItemClickListener {
    void onClick(int position ,View v);
}
