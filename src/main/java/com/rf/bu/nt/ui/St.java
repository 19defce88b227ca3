/*
 * Runs a network speed test and shows download, upload, ping and jitter on text fields, progress
 * bars and gauges. onCreate builds the views and banner, then calls startTest(false) on a worker
 * thread. startTest loads three JSON assets into a new static SpeedEngine, picks a server and
 * posts runTestOn to the UI thread, which resets the displays and gives the engine a listener. The
 * listener moves each progress callback onto the UI thread. When a test finishes it may show an
 * ad, saves the chosen server to ConfigStore and reveals the end area, whose restart button runs
 * startTest(true) with a random server.
 */
package com.rf.bu.nt.ui;

import ads.AdmobBannerView;
import ads.AdmobInterstitial;
import ads.AdmobRewarded;
import ads.FacebookBannerView;
import ads.FacebookInterstitial;
import ads.FacebookRewarded;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.zentetro.fastvpn.R;
import com.zentetro.fastvpn.ui.BaseActivity;

import app.config.ConfigStore;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerConfig;

import speedconfig.SpeedtestConfig;
import speedconfig.TelemetryConfig;

import speedtest.SpeedEngine;

import app.util.AdEvent;
import util.ToastUtils;

public class St extends BaseActivity {
    FacebookBannerView fbBanner;
    AdmobBannerView admobBanner;

    private static SpeedEngine engine;
    /**
     * Uses the device's primary locale (the locale list on API 24+, the single locale before
     * that), so the decimal separator matches the user's settings. Precision drops as the value
     * grows: 5.678 gives "5.68", 42.37 gives "42.4", 123.6 gives "124" through Math.round.
     */
    private String formatSpeed(double value) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        if (value < 10.00)
            return String.format(locale, "%.2f", value);
        else if (value < 100.0)
            return String.format(locale, "%.1f", value);
        else
            return "" + Math.round(value);
    }

    /**
     * A missing view is skipped, so an id absent from the layout does not throw.
     */
    private void hideView(int res) {
        View view = findViewById(res);
        if (view != null) {
		    view.setVisibility(View.GONE);
        }
    }

  private void loadBannerAd() {
	  
	  try {
		  // Ad type 0 uses an AdMob banner. Ad type 1 uses a Facebook banner only when both remote ids
		  // are non-empty. Any exception is swallowed so the screen still opens without an ad.
		  if (ConfigStore.getAdType() == 0) {
            // The secondary-banner flag gates the AdMob banner as well as the Facebook one below.
            if (ConfigStore.isSecondaryBannerOn()) {
                String bannerId = ConfigStore.getAdConfig().getBannerId();
                admobBanner = new AdmobBannerView(St.this, bannerId, com.google.android.gms.ads.AdSize.BANNER);
                admobBanner.attachTo((LinearLayout) findViewById(R.id.banner_ad_container));
                admobBanner.load();
            }
        } else if (ConfigStore.getAdType() == 1 && !TextUtils.isEmpty(ConfigStore.getAdConfig().getBackupBannerId())
                && !TextUtils.isEmpty(ConfigStore.getAdConfig().getBannerId()) && ConfigStore.isSecondaryBannerOn()) {
                this.fbBanner = new FacebookBannerView(St.this, ConfigStore.getAdConfig().getBannerId(), AdSize.BANNER_HEIGHT_90);
                this.fbBanner.attachTo((LinearLayout) findViewById(R.id.banner_ad_container));
                this.fbBanner.load();
        }
    } catch (Exception ignored) {
        }

}
	
    private void setupViews() {
        setupActionBar(getString(R.string.speed_test_title), true);
		
		findViewById(R.id.restartButton).setOnClickListener(this::onRestartClick);
		
		loadBannerAd();
	}

    private void onRestartClick(View v) {
        startTest(true);
    }
    
  /**
   * The summary works as a set of letters: "DP" hides only the upload area. Matching is
   * case-sensitive.
   */
  private void hideUnusedAreas(final String summary) {
		if (!summary.contains("D"))
			hideView(R.id.dlArea);
		if (!summary.contains("U"))
			hideView(R.id.ulArea);
		if (!summary.contains("P"))
			hideView(R.id.pingArea);
	}

	/**
	 * Maps an unbounded speed onto 0..1000 and flattens it as speed grows. 0 gives 0, 25 gives
	 * 1.3^5 ≈ 3.713 so about 730, and 100 gives 1.3^10 ≈ 13.79 so about 927.
	 */
	private int speedToGaugeValue(double speed) {
		return (int) ((1.0 - 1 / (Math.pow(1.3, Math.sqrt(speed)))) * 1000.0);
	}
    
	/**
	 * Written by startTest on its calling thread. Read by the posted runTestOn call and by
	 * onTestFinished, which saves it.
	 */
	ServerConfig selectedServer = null;

	private void startTest(boolean random){
		findViewById(R.id.endTestArea).setVisibility(View.INVISIBLE);
		try{
			String rawConfig;
			JSONObject jso;
			
			rawConfig = readAssetText("SpeedtestConfig.json");
			jso = new JSONObject(rawConfig);
			SpeedtestConfig speedtestConfig = new SpeedtestConfig(jso);
		    
			rawConfig = readAssetText("TelemetryConfig.json");
			jso = new JSONObject(rawConfig);
			TelemetryConfig telemetryConfig = new TelemetryConfig(jso);
			
								
			// Stops the engine from any earlier run before it is replaced, so two tests do not
			// feed the same screen. A failure to stop is ignored.
			if(engine != null)
				try{ engine.stop(); }catch(Throwable ig){ }
				
			engine = new SpeedEngine();
			engine.setSpeedtestConfig(speedtestConfig);
			engine.setTelemetryConfig(telemetryConfig);
			
			rawConfig = readAssetText("ServerList.json");
			// ServerList.json is either one quoted string, whose inner text (first and last
			// characters removed) goes to the engine, or a JSON array of server objects.
			if(rawConfig.startsWith("\"") || rawConfig.startsWith("'")) { //quoted string
				//Use the server list
				if(!engine.loadServersFromJson(rawConfig.subSequence(1, rawConfig.length()-1).toString()))
					throw new Exception("Failed to load server list");
			}
			else { //multi point
		    	JSONArray jsa = new JSONArray(rawConfig);
		    	// An empty array is rejected here, before any server is built.
		    	if(jsa.length() == 0) throw new Exception("No test points");
		    	ArrayList<ServerConfig> arlSrv = new ArrayList<ServerConfig>();
				for(int i=0; i<jsa.length(); i++){
					ServerConfig serverSpec = new ServerConfig(jsa.getJSONObject(i));
					arlSrv.add(serverSpec);
				}
				ServerConfig []serverList = arlSrv.toArray(new ServerConfig[0]);
				engine.setServers(serverList);
			}
			
			final String summary = speedtestConfig.getSummary();
			// Hiding views must happen on the UI thread, because this method can run on the worker
			// thread started in onCreate.
			runOnUiThread(() -> hideUnusedAreas(summary));
		}
		catch(Throwable t){
			System.err.println(t);
			engine = null;
			return;
		}
		//pick a random server, or the stored one
		if(random) {
			Random r = new Random();
			int serverIndex = r.nextInt(engine.getServers().length);
			selectedServer = engine.getServers()[serverIndex];
		}
		else {
			// Reuses the server that onTestFinished saved last time, so reopening the screen tests
			// the same host.
			selectedServer = ConfigStore.getServerConfig();
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				runTestOn(selectedServer);
			}
		});
	}
	
    private void runTestOn(ServerConfig serverSpec) {
		final View endTestArea = findViewById(R.id.endTestArea);
		// The try covers the server selection and the display resets, so a failure in either still
		// lets the listener be attached below.
		try {
			engine.selectServer(serverSpec);
			
			((TextView) findViewById(R.id.dlText)).setText(formatSpeed(0.0));
			((TextView) findViewById(R.id.ulText)).setText(formatSpeed(0.0));
			((TextView) findViewById(R.id.pingText)).setText(formatSpeed(0.0));
			((TextView) findViewById(R.id.jitterText)).setText(formatSpeed(0.0));
			
			((ProgressBar) findViewById(R.id.dlProgress)).setProgress(0);
			((ProgressBar) findViewById(R.id.ulProgress)).setProgress(0);
			((GaugeView) findViewById(R.id.dlGauge)).setValue(0);
			((GaugeView) findViewById(R.id.ulGauge)).setValue(0);
			
			endTestArea.setVisibility(View.INVISIBLE);
		}catch(Exception e1){}
		
        SpeedEngine.Listener listener = new SpeedEngine.Listener() {
            @Override
            public void onError(String err) {
                runOnUiThread(() -> showTestFailed(endTestArea));
            }

            private void showTestFailed(View endTestArea) {
                try {
				ToastUtils.showMessage(context,R.string.test_fail);
				endTestArea.setVisibility(View.VISIBLE);
            	}
				catch(Exception e){}
            }

            @Override
            public void onDownloadProgress(double instSpd, double dlStatus) {
                // The status is used as a fraction: 0.5 sets the progress to 50. A status of
                // exactly 0 shows "--" and a zero gauge. With status 0.5 and a speed of 25, the
                // text is "25.0" and the gauge is about 730.
                runOnUiThread(() -> updateDownload(dlStatus, instSpd));
            }

            private void updateDownload(double dlStatus, double instSpd) {
			((TextView) findViewById(R.id.dlText)).setText(dlStatus == 0.0 ? "--"
					: formatSpeed(instSpd));
			((GaugeView) findViewById(R.id.dlGauge))
					.setValue(dlStatus == 0.0 ? 0 : speedToGaugeValue(instSpd));
			((ProgressBar) findViewById(R.id.dlProgress)).setProgress((int) (dlStatus * 100.0));
            }

            @Override
            public void onPingProgress(double ping, double jitter, double pingStatus) {
                // Ping and jitter share formatSpeed's precision rules and both show "--" while the
                // status is 0.
                runOnUiThread(() -> updatePing(pingStatus, ping, jitter));
            }

            private void updatePing(double pingStatus, double ping, double jitter) {
			((TextView) findViewById(R.id.pingText)).setText(pingStatus == 0.0 ? "--"
					: formatSpeed(ping));
			((TextView) findViewById(R.id.jitterText)).setText(pingStatus == 0.0 ? "--"
                        : formatSpeed(jitter));
            }

            @Override
            public void onServerInfo(String name, String clientIP) {
            }

            @Override
            public void onStatus(String status) {
            }

            // Ads are chosen by ad type. Because the ad code has its own try block, an ad failure
            // does not stop the server from being saved or the end area from appearing.
            @Override
            public void onTestFinished() {
			try {
				// Ads appear only when the test-end flag is on. Type 0 uses an interstitial, and
				// type 1 uses a rewarded ad. Each type prefers AdMob when isAvailable() is true,
				// otherwise Facebook. Each ad is shown from its load callback, which ignores the
				// loaded flag.
				if (ConfigStore.isTestEndAdOn()) {
					if (ConfigStore.getAdType() == 0) {
						if (AdmobInterstitial.isAvailable())
							AdmobInterstitial.load(St.this, this::showAdmobInterstitial);
						else
							FacebookInterstitial.load(St.this, this::showFacebookInterstitial);
					} else if (ConfigStore.getAdType() == 1) {
						if (AdmobRewarded.isAvailable()) 
							AdmobRewarded.load(loaded -> showAdmobRewarded(loaded));
						else
							FacebookRewarded.load(loaded -> showFacebookRewarded(loaded));
					}
				}
			} catch (Exception e1) {}
			try {
				// The field is copied once, so the null check and the five getters all see the
				// same server.
				ServerConfig cur = selectedServer;
				if (cur != null) {
					ConfigStore.saveServerConfig(cur.getHost(), cur.getCity(), cur.getPath(), cur.getRegion(), cur.getKey());
				}
				// Revealing the end area brings back the restart button for another run.
				runOnUiThread(() -> showView(endTestArea));
			}  catch (Exception e) {}
		}

			private static void showAdmobRewarded(boolean b) {
				AdmobRewarded.show();
			}

			private static void showFacebookRewarded(boolean b) {
				FacebookRewarded.show();
			}

			private static void showView(View view) {
				view.setVisibility(View.VISIBLE);
			}

			private void showAdmobInterstitial(boolean loaded) {
				AdmobInterstitial.show(context);
			}

			private void showFacebookInterstitial(boolean loaded) {
				FacebookInterstitial.show(context);
			}

            @Override
            public void onUploadProgress(double instspd, double ulStatus) {
                runOnUiThread(() -> updateUpload(ulStatus, instspd));
            }

            private void updateUpload(double ulStatus, double instspd) {
			((TextView) findViewById(R.id.ulText)).setText(ulStatus == 0.0 ? "--"
					: formatSpeed(instspd));
			((GaugeView) findViewById(R.id.ulGauge))
					.setValue(ulStatus == 0.0 ? 0 : speedToGaugeValue(instspd));
			((ProgressBar) findViewById(R.id.ulProgress)).setProgress((int) (ulStatus * 100.0));
            }
        };
        engine.setListener(listener);
    }
    
    /**
     * Joins the lines with no separator, which keeps JSON valid because line breaks there are only
     * whitespace. An EOFException returns whatever was read, and the finally block closes the
     * reader on every path.
     */
    private String readAssetText(String path) throws IOException{
		String str = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(path)));
		try {
			while(true){
				String line = reader.readLine();
				if(line == null) break;
				str += line;
			}
		}
		catch(EOFException error){
			
		}
		finally {
			reader.close();
		}
		return str;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_st);
        setupViews();
		registerEventBus();
        // startTest reads assets and parses JSON, so it runs off the main thread. All of its view
        // work is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                startTest(false);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // fbBanner is null unless the Facebook banner was built, and engine is null after a failed
        // setup. The Throwable catches absorb those cases.
        try{ fbBanner.destroy();}catch (Throwable ignored){}
        try{ engine.stop(); }catch (Throwable ignored){}
        super.onDestroy();
    }

	/**
	 * Each AdEvent delivered on the main thread refreshes the AdMob banner, if one was created.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEvent event) {
        try {
			if (admobBanner != null)
            	admobBanner.refresh();
        } catch (Exception ignored) {
        }
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
}
