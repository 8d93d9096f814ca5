/*
 * Application subclass whose onCreate only defers to the framework and adds no startup work of its
 * own.
 */
package com.synenix.car;

import android.annotation.SuppressLint;
import android.app.Application;

@SuppressLint("Registered") 
public class CarApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
