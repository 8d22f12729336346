/*
 * Shows a screen whose button plays a click animation and opens the Fanpage activity, and at once
 * pops a dialog asking what the user wants to write about. Choosing a topic starts an email send
 * intent through a chooser, with the topic label in square brackets as the subject. Items 0 and 1
 * get a device information header from deviceInfo as the body, and the others get an empty body.
 */
package alberia.store.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import alberia.store.dauanrongthieng.Fanpage;
import alberia.store.dauanrongthieng.R;

public class Report extends Fragment {

	Context context;
	ImageView button;

	public static Fragment newInstance(Context context) {		
		Report f = new Report();
		return f;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.report, null);				
		context = root.getContext();
		button = (ImageView) root.findViewById(R.id.find_us);
		button.setOnClickListener(new View.OnClickListener() {    
			public void onClick(View v) {	
				
				// The animation is started on the button before the activity launch, so it begins
				// as the click is handled.
				button.startAnimation(AnimationUtils.loadAnimation(context, R.animator.image_click));
				Intent intent = 
						new Intent(context, Fanpage.class);				
				
			
				startActivity(intent);
			}
		});
		
		
		 // The topic dialog is shown each time the view is created, without any user action. Item
		 // positions 0 and 1 decide below whether device details are added.
		 final CharSequence[] items = {" Báo lỗi phần mềm "," Góp ý phần mềm "," Yêu cầu truyện khác "," Nội dung khác "};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Chọn nội dung: ");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						
							final Intent intent = new Intent(Intent.ACTION_SEND);
						
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
							
							// The label is wrapped as-is, spaces included, so the subject reads
							// like "[ Góp ý phần mềm ]".
							intent.putExtra(Intent.EXTRA_SUBJECT, "[" +items[item]+ "]");
							String text = "";
							if (item ==0 || item ==1 ){
								// Device info for bug reports and feedback
								text = deviceInfo();
								intent.putExtra(Intent.EXTRA_TEXT, text);
								
							}
							else {
								intent.putExtra(Intent.EXTRA_TEXT, "");
							}
							// The chooser lets the user pick the app that sends the message. The
							// topic dialog is dismissed after it is started.
							startActivity(Intent.createChooser(intent, ""));
												
							dialog.dismiss();
						}
					
				});

		AlertDialog alert = builder.create();
		alert.show();
		
		return root;
	}

	/**
	 * The device information that bug reports and feedback start with; the user's text follows.
	 */
	public static String deviceInfo() {
		String text = "Thông tin máy:";	
		// Each line starts with a newline, and the text ends with a body label so the user's own
		// words follow it directly.
		text += "\n - OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		text += "\n - OS API Level: " + android.os.Build.VERSION.SDK;
		text += "\n - Device: " + android.os.Build.DEVICE;
		text += "\n - Model (and Product): " + android.os.Build.MODEL + " ("+ android.os.Build.PRODUCT + ")\n";
		text += "Nội dung: ";
		return text;
	}

	
	

}
