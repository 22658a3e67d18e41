/*
 * Records debug log entries for API calls, chat events and exceptions, and prints stack traces to
 * Logcat. logApiCall, logChat and logException each check LogPreferences, wrap their work in a
 * LogTask callback and queue it on logExecutor. The background step reads the saved BeanLog list,
 * appends one entry and saves the list back. For API calls and exceptions it also writes the body
 * to Paper under a key that ends in the time in milliseconds. logApiRequest turns a BeanLogAPI
 * into a readable summary and hands it to logApiCall, and the static extraInfo is copied into
 * every summary.
 */
package com.fenroren.util.log.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenroren.util.log.R;
import com.fenroren.util.log.model.BeanLog;
import com.fenroren.util.log.model.BeanLogAPI;

import io.paperdb.Paper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogWriter {

	public static HashMap<String, String> pendingLogs;
	/**
	 * Elastic pool built by createExecutor, shared as a static by all callers.
	 */
	public static final ExecutorService executor = createExecutor();
	public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
	public static final ExecutorService apiExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The log methods all queue here, and one thread runs their tasks in order, so each read,
	 * append and save of the stored list finishes before the next one starts.
	 */
	public static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Inserted into each logApiRequest summary between the header and the params; while it is null
	 * that section is an empty line.
	 */
	public static String extraInfo;

	/**
	 * Builds a pool of 1 to 15 threads that grows before it queues, unlike a plain
	 * ThreadPoolExecutor, which only adds threads once its queue is full.
	 */
	public static ThreadPoolExecutor createExecutor() {
		// Only queues a task while the queue is empty; otherwise new threads are started
		final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>() {
			@Override
			public boolean offer(final Runnable runnable) {
				// Returning false makes ThreadPoolExecutor start a new thread, up to the maximum,
				// rather than queue the task.
				return size() == 0 ? super.offer(runnable) : false;
			}
		};

		// Threads above the single core thread end after 60 seconds idle.
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 15, 60L, TimeUnit.SECONDS, queue);
		executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor executor) {
				try {
					// Tasks refused once 15 threads are busy are placed in the queue with put, so
					// they wait instead of being dropped.
					executor.getQueue().put(runnable);
				} catch (final InterruptedException e) {
					// If interrupted, the task is not queued and the thread's interrupt flag is
					// set again.
					Thread.currentThread().interrupt();
				}
			}
		});
		return executor;
	}

	/**
	 * Saves info through LogPreferences and returns without waiting for any background work.
	 */
	public static void storeInfo(Context context, String info){
		LogPreferences
				.getInstance(context)
				.setInfo(info);

	}

	/**
	 * Appends an entry to the stored list and writes log to Paper under a key built from
	 * responseCode, tag and the time. Runs on logExecutor and does nothing while logging is
	 * disabled.
	 */
	public static void logApiCall(final Context context, final String responseCode, final String tag,
			final String log, final BeanLogAPI beanLogAPI) {
		if (com.fenroren.util.log.helper.LogPreferences.getInstance(context).isEnabled()) {
			if (com.fenroren.util.log.helper.LogPreferences.getInstance(context).isEnabled()) {
			final LogTask task = new LogTask(context);
			task.setCallback(new LogTask.LogTaskCallback() {
				@Override
				public void onStart() {
				}

				@Override
				public void onBackground() {
					try {
						String selectedLogType = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogType();
						// The user's chosen log type filters entries case-insensitively: "Show
						// ALL" or "API" lets this entry through, and any other type skips it
						// silently.
						if (selectedLogType.equalsIgnoreCase("Show ALL") || selectedLogType.equalsIgnoreCase("API")) {
							ArrayList<BeanLog> logList = null;
							try {
								// A failed or null read falls back to an empty list before the
								// entry is appended.
								logList = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogs();
							} catch (Exception e) {
							} finally {
								if (null == logList) {
									logList = new ArrayList<BeanLog>();
								}
							}
							if (null == logList) {
								logList = new ArrayList<BeanLog>();
							}

							Date date = new Date();
							// Date.toString has one-second resolution, so the Paper key takes the
							// time in milliseconds instead.
							String timeStamp = String.valueOf(date);
							BeanLog logBean = new BeanLog(responseCode, tag, timeStamp);
							logBean.setTimestampMilis(date.getTime());
							logBean.setBeanLogAPI(beanLogAPI);

							logList.add(logBean);
							com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).saveLogs(logList);
							// For API entries the key uses the first line of tag with "/" and ":"
							// removed, so a tag starting "host:80/path" gives "api" + "host80path"
							// + milliseconds.
							if (responseCode.equalsIgnoreCase("api")) {
								String[] tagList = tag.split("\n", 10);
								String shortTag = tagList[0].replaceAll("/", "").replaceAll(":", "");
								Paper.book().write(responseCode + shortTag + date.getTime(), log);
							} else {
								// Other codes key the body by the code and the time alone.
								Paper.book().write(responseCode + date.getTime(), log);
							}

						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFinish() {
				}
			});
			execute(task, logExecutor);

			}

		}
	}

	/**
	 * Adds only a list entry; unlike logApiCall it writes no body to Paper.
	 */
	public static void logChat(final Context context, final String responseCode, final String tag) {
		if (com.fenroren.util.log.helper.LogPreferences.getInstance(context).isEnabled()) {
			final LogTask task = new LogTask(context);
			task.setCallback(new LogTask.LogTaskCallback() {
				@Override
				public void onStart() {
				}

				@Override
				public void onBackground() {
					try {
						String selectedLogType = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogType();
						if (selectedLogType.equalsIgnoreCase("Show ALL") || selectedLogType.equalsIgnoreCase("CHAT")) {
							ArrayList<BeanLog> logList = null;
							try {
								logList = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogs();
							} catch (Exception e) {
							} finally {
								if (null == logList) {
									logList = new ArrayList<BeanLog>();
								}
							}
							if (null == logList) {
								logList = new ArrayList<BeanLog>();
							}

							Date date = new Date();
							String timeStamp = String.valueOf(date);
							BeanLog logBean = new BeanLog(responseCode, tag, timeStamp);
							logBean.setTimestampMilis(date.getTime());

							logList.add(logBean);
							com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).saveLogs(logList);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFinish() {
				}
			});
			execute(task, logExecutor);
		}
	}

	/**
	 * Stores the entry under the fixed code "Exception" and the body in Paper.
	 */
	public static void logException(final Context context, final String tag, final String log) {
		if (com.fenroren.util.log.helper.LogPreferences.getInstance(context).isEnabled()) {
			final LogTask task = new LogTask(context);
			task.setCallback(new LogTask.LogTaskCallback() {
				@Override
				public void onStart() {
				}

				@Override
				public void onBackground() {
					try {
						// Checked again when the task runs, so turning logging off after queueing
						// still skips the entry.
						if (com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).isEnabled()) {
							String selectedLogType = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogType();
							if (selectedLogType.equalsIgnoreCase("Show ALL") || selectedLogType.equalsIgnoreCase("Exception")) {
								ArrayList<BeanLog> logList = null;
								try {
									logList = com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).getLogs();
								} catch (Exception e) {
								} finally {
									if (null == logList) {
										logList = new ArrayList<BeanLog>();
									}
								}
								if (null == logList) {
									logList = new ArrayList<BeanLog>();
								}

								Date date = new Date();
								String timeStamp = String.valueOf(date);
								BeanLog logBean = new BeanLog("Exception", tag, timeStamp);
								logBean.setTimestampMilis(date.getTime());

								logList.add(logBean);
								com.fenroren.util.log.helper.LogPreferences.getInstance(task.getContext()).saveLogs(logList);
								String book = "Exception";
								// The body is stored under "Exception" + tag + time in milliseconds.
								Paper.book().write(book + tag + date.getTime(), log);
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFinish() {
				}
			});
			execute(task, logExecutor);
		}
	}

	/**
	 * Builds a text summary of a request and its response, then logs it via logApiCall. Each field
	 * falls back to "N/A" if reading it throws.
	 */
	public static void logApiRequest(final Context context, BeanLogAPI beanLogAPI, String statusCode) {
		try {
			String className = "";
			try {
				// Keeps the text after the first "$" of the class's string form, for example
				// "class a.B$1" gives "1"; with no "$", indexOf returns -1 and the whole string is
				// kept.
				className = beanLogAPI.getShortenClassName().getClass().toString().substring(beanLogAPI.getShortenClassName().getClass().toString().indexOf("$") + 1);
			} catch (Exception e) {
			}
			String param = "", method = "", header = "", fileParam = "", byteParam = "", urlParam = "", timestamp = "";

			try{
				param = beanLogAPI.getParameters().toString();
			} catch (Exception e){
				e.printStackTrace();
				param = "N/A";
			}

			try {
				method = beanLogAPI.getMethod();
			} catch (Exception e) {
				e.printStackTrace();
				method = "N/A";
			}

			try{
				// A null header map gives "N/A" directly; the other fields reach "N/A" only
				// through the exception a null value raises.
				header = beanLogAPI.getmHeaderParams() != null ? beanLogAPI.getmHeaderParams().toString() : "N/A";
			} catch (Exception e){
				e.printStackTrace();
				header = "N/A";
			}

			try{
				fileParam = beanLogAPI.getFileparam().toString();
			} catch (Exception e){
				e.printStackTrace();
				fileParam = "N/A";
			}

			try {
				byteParam = beanLogAPI.getByteparam().toString();
			} catch (Exception e){
				e.printStackTrace();
				byteParam = "N/A";
			}

			try{
				urlParam = beanLogAPI.getUrl().toString();
			} catch (Exception e){
				e.printStackTrace();
				urlParam = "N/A";
			}

			try{
				// Formatted with the default locale and time zone.
				timestamp = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(new Date());
			} catch (Exception e){
				e.printStackTrace();
				timestamp = "N/A";
			}

			// The URL comes first because logApiCall builds the Paper key from the first line of
			// this text.
			String log =
					urlParam					+
					"\nDate : " + timestamp 					+
					"\nMethod : " + method 						+
					"\n------------------------------" 		+
					"\nHeader : " + header 						+
					"\n------------------------------" 		+
					"\n" + (extraInfo != null ? extraInfo : "")	+
					"\n------------------------------" 		+
					"\nParams : " + param  						+
					"\nFile Params : " + fileParam  			+
					"\nByte Params : " + byteParam  			+
					"\n------------------------------" 		+
					"\nStatus Code : " + beanLogAPI.getStatuscode() +
					"\n------------------------------" 		+
					"\n";

			// Arguments shift roles: statusCode becomes the response code, the summary becomes the
			// tag, and the response content becomes the stored body. A null content throws here
			// and the outer catch drops the whole entry.
			LogWriter.logApiCall(context, statusCode, log, beanLogAPI.getContent().toString(),
					beanLogAPI);

		} catch (Exception e) {
		}
	}


	/**
	 * Gated by LogConfig.enabled rather than LogPreferences. It prints to Logcat under the app
	 * name and skips a null context.
	 */
	public static void logVerbose(Context context, Exception exception) {
		try {
			if (LogConfig.enabled) {
				if (LogConfig.enabled && context != null) {
					Log.v(context.getString(R.string.app_name), stackTraceToString(exception));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null throwable throws NullPointerException here, since printStackTrace is called on it
	 * directly.
	 */
	public static String stackTraceToString(Throwable throwable) {
		// Create a StringWriter as an output stream
		StringWriter sw = new StringWriter();
		// Configure a PrintWriter with the StringWriter as the output stream
		PrintWriter pw = new PrintWriter(sw, true);
		// Print the stack trace from throwable into printWriter
		throwable.printStackTrace(pw);
		// Return the value in the StringWriter buffer
		return sw.getBuffer().toString();
	}

	/**
	 * An AsyncTask runs only once; executing the same task again throws IllegalStateException,
	 * which is caught and printed.
	 */
	public static void execute(LogTask task, ExecutorService executor) {
		try {
			task.executeOnExecutor(executor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a LogTaskCallback as an AsyncTask, calling onStart before the background step,
	 * onBackground on the executor thread and onFinish after it.
	 */
	public static class LogTask extends AsyncTask<Void, Void, Void> {

		private Context context;
		private Activity activity;
		LogTaskCallback callback;

		public LogTask() {
		}

		/**
		 * Only this constructor sets context; a task built from an Activity returns null from
		 * getContext.
		 */
		public LogTask(Context context) {
			this.context = new WeakReference<Context>(context).get();
		}

		public LogTask(Activity activity) {
			this.activity = new WeakReference<Activity>(activity).get();
		}

		public Context getContext() {
			return context;
		}

		public void setCallback(LogTaskCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setCallback must be called before execution; with no callback this line throws.
			callback.onStart();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runTask(params);
		}

		protected Void runTask(Void... params) {
			callback.onBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finishTask(result);
		}

		;

		/**
		 * Runs after onBackground returns, on the main thread, as AsyncTask does for
		 * onPostExecute.
		 */
		protected void finishTask(Void result) {
			super.onPostExecute(result);
			callback.onFinish();
		}

		public interface LogTaskCallback {
			void onStart();

			void onBackground();

			void onFinish();
		}
	}
}
