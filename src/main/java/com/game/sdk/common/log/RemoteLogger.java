/*
 * Adapts the ILogger calls onto a RemoteLogPrinter, mapping both w overloads to WARNING and all
 * three e overloads to ERROR.
 */
package com.game.sdk.common.log;

/**
 * Each call becomes a LogInfo tagged with a level name and is handed to the printer. destroy stops
 * the printer.
 */
public class RemoteLogger implements ILogger {
	private RemoteLogPrinter printer;
	
	/**
	 * The url and interval are passed unchanged to the printer, which is created once and shared
	 * by every call.
	 */
	public RemoteLogger(String url, int interval) {
		printer = new RemoteLogPrinter(url, interval);
	}

	@Override
	public void d(String tag, String msg) {
		printer.print(new LogInfo("DEBUG", tag, msg));
	}

	@Override
	public void i(String tag, String msg) {
		printer.print(new LogInfo("INFO", tag, msg));
	}

	@Override
	public void w(String tag, String msg) {
		printer.print(new LogInfo("WARNING", tag, msg));
	}

	@Override
	public void w(String tag, String msg, Throwable e) {
		printer.print(new LogInfo("WARNING", tag, msg, e));
	}

	@Override
	public void e(String tag, String msg) {
		printer.print(new LogInfo("ERROR", tag, msg));
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
        printer.print(new LogInfo("ERROR", tag, msg, tr));
	}

	@Override
	public void destroy() {
		printer.stop();
	}

	@Override
	public void e(Throwable tr) {
		// The tag is fixed and the message is taken from the throwable itself, so tr must not be
		// null.
		printer.print(new LogInfo("ERROR", "T1SDK", tr.getMessage(), tr));
	}

}
