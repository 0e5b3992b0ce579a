/*
 * Shows a splash screen with a greeting and one of three image animations. After one second it
 * opens MainActivity, closes itself and fades between the two screens.
 */
package net.galvivik.teslanews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

public class SplashActivity extends Activity {

   /**
    * Created on the main thread, so its delayed task runs there too; onDestroy drops any task
    * still pending.
    */
   private final Handler handler = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_splash_screen);

		TextView tvGreetingMsg = findViewById(R.id.tv_greeting_msg);
		Calendar cal = Calendar.getInstance();
		// DAY_OF_YEAR counts from 1, so the alternate greeting replaces the default text on days
		// 178 to 180 inclusive. In leap years those days fall one calendar date earlier.
		int day = cal.get(Calendar.DAY_OF_YEAR);
		String msg = "https://newsportal.example";
		if (178 <= day && day <= 180) {
			msg = "happy birthday Elon!";
		}
		tvGreetingMsg.setText(msg);

		ImageView tesla = findViewById(R.id.image_tesla);
		ImageView fan = findViewById(R.id.image_fan);
		Random rand = new Random();
		// nextInt(4) gives 0 to 3, and % 3 maps 3 back to 0. So the sliding pair has a one-in-two
		// chance and each other branch one in four.
		int rand_int = rand.nextInt(4) % 3;
		if (rand_int == 0) {
			Animation animTesla = AnimationUtils.loadAnimation(this, R.anim.lefttoright);
			tesla.setAnimation(animTesla);
			Animation animFan = AnimationUtils.loadAnimation(this, R.anim.righttoleft);
			fan.setAnimation(animFan);
		} else if (rand_int == 1) {
			Animation animTesla = AnimationUtils.loadAnimation(this, R.anim.toptobottom);
			tesla.setAnimation(animTesla);
			Animation animFan = AnimationUtils.loadAnimation(this, R.anim.bottomtotop);
			fan.setAnimation(animFan);
		} else {
			// One Animation object drives both views, so they blink in step.
			Animation animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
			animBlink.setInterpolator(new LinearInterpolator());
			tesla.startAnimation(animBlink);
			fan.startAnimation(animBlink);
		}

		//poor man's splash screen timer
      handler.postDelayed(new Runnable(){
         @Override 
         public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(intent);
            // finish removes the splash from the back stack, so pressing back in MainActivity does
            // not return here.
            SplashActivity.this.finish();

				// Called right after finish, so the fade replaces the default transition.
				SplashActivity.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
         }
      }, 1000);
   }

   @Override
   protected void onDestroy() {
      // A splash closed within its second opens no main screen.
      handler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }
}
