package net.galvivik.teslanews;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the Home and Widgets tabs. Both fragments are added once and shown or hidden, never
 * replaced: each keeps its network receiver and saved WebView state for as long as it lives.
 */
public class MainActivity extends AppCompatActivity {

	private FragmentHome fragmentHome;
	private FragmentWidgets fragmentWidgets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a restore the fragment manager has already re-added both fragments, so new ones
		// would stack on top of them; they are found again by the tags given at their first add.
		if (savedInstanceState == null) {
			fragmentHome = new FragmentHome();
			fragmentWidgets = new FragmentWidgets();
			fragmentManager.beginTransaction()
					.add(R.id.fragment_container, fragmentHome, "home")
					.add(R.id.fragment_container, fragmentWidgets, "widgets")
					.hide(fragmentWidgets)
					.commit();
		} else {
			fragmentHome = (FragmentHome) fragmentManager.findFragmentByTag("home");
			fragmentWidgets = (FragmentWidgets) fragmentManager.findFragmentByTag("widgets");
		}

		TabLayout tabs = findViewById(R.id.tabs);
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 is Home; every other position shows Widgets, and the other fragment
				// is always hidden in the same transaction.
				Fragment shown = tab.getPosition() == 0 ? fragmentHome : fragmentWidgets;
				Fragment hidden = tab.getPosition() == 0 ? fragmentWidgets : fragmentHome;
				getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Home gets the key first; where its WebView did not go back, or Widgets shows, the
		// activity closes.
		if (fragmentHome.isHidden() || !fragmentHome.handledBackPressed()) {
			super.onBackPressed();
		}
	}
}
