/*
 * Runs as a service that, on Android O and later, puts itself in the foreground under a
 * low-importance notification channel and then keeps a NetworkReceiver registered for three
 * broadcast actions until it is destroyed, when it unregisters the receiver and leaves the
 * foreground.
 */
package com.zalvivia.league.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zalvivia.league.base.NetworkReceiver;
import com.zalvivia.league.StringDecryptor;

public class CheckNetService extends Service {

    //  显示渠道号
	private String CHANNEL_ONE_ID;
	private String CHANNEL_ONE_NAME;
	private static String TAG = StringDecryptor.decrypt("");
	/**
	 * Fixed id handed to startForeground, so every start reuses the same notification slot.
	 */
	private int notificationId = 10000;
	/**
	 * 网络状态改变广播接收器*/
	NetworkReceiver netBroadcastReceiver;
	IntentFilter filter;


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only usable by starting it.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Foreground promotion happens before the receiver is registered, so the notification is
		// posted as soon as the service is created.
		startForgroundService();

		filter = new IntentFilter();
		filter.addAction(StringDecryptor.decrypt(""));
		filter.addAction(StringDecryptor.decrypt(""));
		filter.addAction(StringDecryptor.decrypt(""));
		netBroadcastReceiver = new NetworkReceiver();
		// This registration is paired with unregisterReceiver in onDestroy; the receiver gets only
		// the three actions added to the filter above.
		registerReceiver(netBroadcastReceiver, filter);
	}

	private void startForgroundService() {
		// Below O no channel or notification is created, and the service stays a background
		// service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CHANNEL_ONE_ID = StringDecryptor.decrypt("");
			CHANNEL_ONE_NAME = ChannelUtil.getChannel(this);
			// IMPORTANCE_LOW lets the required foreground notification appear without sound.
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
			NotificationManager manager = (NotificationManager) getSystemService(StringDecryptor.decrypt(""));
			manager.createNotificationChannel(notificationChannel);
			Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID)
				.build();
			startForeground(notificationId, notification); 
		} 
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(netBroadcastReceiver);
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Passing true also removes the notification; any exception is printed so teardown
				// still reaches super.onDestroy.
				stopForeground(true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		super.onDestroy();
	}

}
