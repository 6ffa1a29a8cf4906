/*
 * This is the base for gallery screens: a list of GalleryItems with share, delete and more
 * buttons. onCreate first gets the GalleryLauncher from the subclass, then builds the views and
 * result handler. If the launcher does not take the launching Intent, it is passed to ImageIntents
 * with a callback tied to the result handler. setItems replaces the adapter's contents, and the
 * back key goes through exit-time ad checks before finishing.
 */
package com.appspot.swisscodemonkeys.warp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import appbrain.internal.ev;
import appbrain.internal.ez;

import cmn.SCMActivity;

import com.appspot.swisscodemonkeys.image.ImageIntents;
import com.appspot.swisscodemonkeys.res.Ids;
import com.appspot.swisscodemonkeys.res.Layouts;
import com.appspot.swisscodemonkeys.warp.helpers.GalleryAdapter;
import com.appspot.swisscodemonkeys.warp.helpers.GalleryItem;
import com.appspot.swisscodemonkeys.warp.helpers.ImageLoadCallback;
import com.appspot.swisscodemonkeys.warp.helpers.ImageResultHandler;

import java.util.List;

public abstract class AbstractGalleryActivity extends SCMActivity implements GalleryHost {
	
	private static final String TAG = AbstractGalleryActivity.class.getSimpleName();

	protected GalleryAdapter adapter;
	protected View deleteButton;
	protected ListView listView;
	protected View moreButton;
	protected View shareButton;
	protected ImageResultHandler resultHandler;

	GalleryLauncher launchHandler;
	
	private com.zalnonex.ads.w interstitial;
		
	protected abstract GalleryLauncher createLaunchHandler();

	/**
	 * Clears before adding, so the list shows exactly the given items. notifyDataSetChanged
	 * redraws the ListView.
	 */
	@Override
	public final void setItems(List<GalleryItem> items) {
		adapter.items.clear();
		adapter.items.addAll(items);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped, so the handler only sees results from flows that were not
		// cancelled.
		if (resultCode != RESULT_CANCELED) {
			resultHandler.handleActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		com.zalnonex.ads.w interstitial = this.interstitial;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The checks below run only when this u.a call returns true. Each inner path either
		// returns without finishing or falls through to finish.
		if (com.zalnonex.ads.u.a((Context) this, com.zalnonex.ads.y.EXIT)) {
			if (cmn.at.a(preferences)) {
				if (cmn.at.a(this, preferences)) {
					return;
				}
			} else {
				ez exitCallback = new ez(this);
				if (interstitial != null) {
					// Before the stored interstitial is passed on, its b flag is cleared.
					cmn.bv.a(interstitial.d == com.zalnonex.ads.y.EXIT, null);
					interstitial.b = false;
				}
				if (com.zalnonex.ads.u.a(this, interstitial, exitCallback)) {
					return;
				}
			}
		} else {
			// Takes the other branch; the activity stays open when c.a().b returns false and at.a
			// also returns true.
			com.appbrain.g.b();
			if (!appbrain.internal.c.a().b(this) && cmn.at.a(this, preferences)) {
				return;
			}
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ev.a(this);
		vw.ActivityHelper.init(this);
		// The launch handler and interstitial are created before setupViews. resultHandler only
		// exists after setupViews, and the fallback intent path below needs it.
		launchHandler = createLaunchHandler();
		interstitial = com.zalnonex.ads.u.a(this, com.zalnonex.ads.y.EXIT);
		setupViews();
		if (!launchHandler.handleIntent(getIntent())) {
			Intent intent = getIntent();
			ImageIntents.handle(resultHandler.activity, intent, new ImageLoadCallback(resultHandler));
		}
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		launchHandler.resume();
	}
	
	/**
	 * Subclasses may swap the layout, but it must still contain every id that setupViews looks up.
	 */
	protected void setLayout() {
		setContentView(Layouts.gallery);
	}

	protected void setupViews() {
		setLayout();

		listView = (ListView) findViewById(Ids.galleryList);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		// The adapter's item list is the one setItems later replaces.
		adapter = new GalleryAdapter(getLayoutInflater());
		listView.setAdapter(adapter);

		resultHandler = new ImageResultHandler(this);
		resultHandler.listeners.add(new ResultListener(this));

		shareButton = findViewById(Ids.shareButton);
		shareButton.setOnClickListener(new ShareClickListener(this));
		deleteButton = findViewById(Ids.deleteButton);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		moreButton = findViewById(Ids.moreButton);
		moreButton.setOnClickListener(new MoreClickListener(this));
	}
}
