package alberia.store.Exception;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends an uncaught exception as a bug report by email, under the same topic as Report's first
 * one, and ends the process.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	Context context;

	public UnCaughtException(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			String text = "Thông tin máy:"
					+ "\n - OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")"
					+ "\n - OS API Level: " + Build.VERSION.SDK_INT
					+ "\n - Device: " + Build.DEVICE
					+ "\n - Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\n"
					+ "Nội dung: \n" + trace;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "[ Báo lỗi phần mềm ]");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			Intent chooser = Intent.createChooser(intent, "");
			// The handler may run outside an activity's task, so the chooser gets a task of its own.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
