package alberia.store.dauanrongthieng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.jsoup.select.Elements;

import alberia.store.Exception.UnCaughtException;
import alberia.store.utils.Utilities;

public class Splash extends Activity{

		
	Elements list;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(Splash.this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The shared context and database are set up before Main starts. "Next" is reset so no
		// chapter switch is pending at launch.
		Utilities.setContext(getApplicationContext());
		Utilities.setUpDatabase(getApplicationContext());
		Utilities.putIntToSharedPreferences(getApplicationContext(), "Next", -1);
        // Start Separate Thread for 5 second 
        Thread timer = new Thread(){
        	@Override
            public void run(){
                // The finally block makes sure Main still starts if the sleep is interrupted, unless
                // the user has left the splash screen, which onPause finishes.
                try{
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally{
                   // After 5 seconds call next activity
                    if (!isFinishing())
                        startMainActivity();
                }           
            }
        };
        timer.start();        
    }
    
    private void startMainActivity(){   
    	 
    	Intent openMenu = new Intent(this, Main.class);
    	startActivity(openMenu);
    }
   
    @Override
    protected void onPause() {
         super.onPause();
          // Finishing on pause keeps the splash screen out of the back stack, even if it is left
          // before the timer fires.
          finish(); // kill this activity
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    
}
