/*
 * Action strings shared by the code that sends and receives these intents; Android matches actions
 * by exact string equality, so both sides must agree on the values, not on the constant names.
 */
package com.rentarix.tdapp.util;

public class SLDIntent {

	public static final String INTENT_CONNECT_CCP 		= "com.brinofen.rentarix.intent.CASIntent.INTENT_CONNECT_CCP";
	public static final String INTENT_DISCONNECT_CCP 	= "com.brinofen.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP";
	public static final String ACTION_ACCOUNT_LOGOUT 	= "com.brinofen.rentarix.intent.CASIntent.ACTION_ACCOUNT_LOGOUT";	
	public static final String ACTION_CONSULT_INFO 		= "com.brinofen.rentarix.intent.CASIntent.ACTION_CONSULT_INFO";
	
	public static final String INTENT_IM_RECEIVE			= "com.brinofen.rentarix.intent.CASIntent.INTENT_IM_RECIVE";
	
	/**
	 * These two use the app package as their prefix, unlike the group above.
	 */
	public static final String ACTION_START_BANNER = "com.rentarix.tdapp.ACTION_START_BANNER";
	public static final String ACTION_STOP_BANNER  = "com.rentarix.tdapp.ACTION_STOP_BANNER";
	
}
