package alberia.store.Exception;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

import alberia.store.fragment.Report;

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
			String text = Report.deviceInfo() + "\n" + trace;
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
