package net.melderex.GuideforGoogleDuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class TryActivity extends AppCompatActivity {
		Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try);


		nextButton = findViewById(R.id.nextButton);


		requestNewInterstitial();

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToNext();
			}
		});
	}


	private void requestNewInterstitial() {
        }
	 
	 
	 public void goToNext(){
		 Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
	 }
	
}
