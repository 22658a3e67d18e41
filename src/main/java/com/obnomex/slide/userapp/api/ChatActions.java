/*
 * Holds four mutable, non-final static strings naming chat bot actions; any caller can reassign
 * them.
 */
package com.obnomex.slide.userapp.api;

public class ChatActions
{
	public static String chatExchangeRates = "CHAT_BOT_EXCHANGE_RATES";
	public static String chatSendOverseas = "CHAT_BOR_SEND_OVERSEAS";
	public static String chatViewDetail = "CHAT_BOT_VIEW_DETAIL";
	public static String chatHelp = "CHAT_BOT_HELP";
}
